/*
 * Checks that RealmResultsLiveData hands an observer the setlist results on its first delivery and
 * again after each committed add or rename, and stops once the observer is removed. Each delivery
 * is copied into a list of names at that moment, so later changes to the live results cannot alter
 * what an earlier entry recorded.
 */
package net.ralvivik.riffstudio.data.livedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Observer;
import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmResultsLiveDataTest {

    @Test
    public void observersSeeEachCommittedChangeOfTheSetlists() {
        Realm.init(RuntimeEnvironment.getApplication());
        SetlistRepository repository = new SetlistRepository();
        repository.openRealm();
        RealmResultsLiveData<BasicSetlist> setlists = new RealmResultsLiveData<>();
        setlists.setResults(repository.getBasicSetlists());
        List<List<String>> seen = new ArrayList<>();
        Observer<RealmResults<BasicSetlist>> observer = results -> {
            List<String> names = new ArrayList<>();
            for (BasicSetlist setlist : results) names.add(setlist.c());
            seen.add(names);
        };
        setlists.observeForever(observer);
        // the setlists are queried asynchronously
        shadowOf(Looper.getMainLooper()).idle();

        repository.addSetlist("Rehearsal");
        // The refresh runs the queued add; the idle delivers the change notification it posts.
        repository.realm.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        String rehearsalUuid = repository.realm.where(BasicSetlist.class).equalTo("name", "Rehearsal").findFirst().b();
        repository.renameSetlist(rehearsalUuid, "Gig");
        repository.realm.refresh();
        shadowOf(Looper.getMainLooper()).idle();

        // Three deliveries: the first query, the added Rehearsal, and the rename to Gig.
        assertEquals(3, seen.size());
        // The starting count is whatever the repository already holds, so the checks compare
        // against it instead of a fixed number.
        int before = seen.get(0).size();
        assertEquals(before + 1, seen.get(1).size());
        assertTrue(seen.get(1).contains("Rehearsal"));
        assertEquals(before + 1, seen.get(2).size());
        assertTrue(seen.get(2).contains("Gig"));

        // no longer told once it stops observing
        setlists.removeObserver(observer);
        repository.deleteSetlist(rehearsalUuid);
        repository.realm.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting Rehearsal after the observer is removed adds no fourth entry.
        assertEquals(3, seen.size());
        repository.closeRealm();
    }
}

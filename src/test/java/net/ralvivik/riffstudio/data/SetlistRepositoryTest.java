/*
 * Checks that edits made through SetlistRepository's asynchronous calls persist. The test adds a
 * setlist and three songs, removes one by position, closes the Realm, reopens it, and reads the
 * setlist, its summary and the songs back.
 */
package net.ralvivik.riffstudio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralvivik.riffcommon.medialib.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetlistRepositoryTest {

    /**
     * The URI ends in the title's length, so One and Two share the URI ending in 3 and Three gets
     * 5; the asserts below rely only on titles, durations and uuids.
     */
    private static Song song(String title, int durationMs) {
        return new Song(title, "Artist", "Album " + title, "audio/mpeg", title + ".mp3",
                Uri.parse("content://media/external/audio/media/" + title.length()), durationMs);
    }

    /** Runs the queued asynchronous transactions and then their callbacks on the main thread. */
    private static void settle(SetlistRepository repository) {
        // The refresh runs the repository's pending transactions; the idle then delivers the
        // callbacks they posted to the main looper.
        repository.realm.refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setlistEditsAreReadBackAfterTheRealmIsReopened() {
        Realm.init(RuntimeEnvironment.getApplication());
        SetlistRepository repository = new SetlistRepository();
        repository.openRealm();
        repository.addSetlist("Rehearsal");
        settle(repository);
        String setlistUuid = repository.realm.where(BasicSetlist.class).equalTo("name", "Rehearsal").findFirst().b();

        List<String> addedSongUuids = new ArrayList<>();
        // Each callback adds the new song's uuid, so after the settle the list holds three uuids
        // in callback order.
        repository.addSongToSetlist(setlistUuid, song("One", 1000), addedSongUuids::add);
        repository.addSongToSetlist(setlistUuid, song("Two", 2000), addedSongUuids::add);
        repository.addSongToSetlist(setlistUuid, song("Three", 3000), addedSongUuids::add);
        settle(repository);
        assertEquals(3, addedSongUuids.size());

        // removes "Three"
        repository.removeSongsFromSetlist(setlistUuid, Arrays.asList(2));
        settle(repository);
        repository.closeRealm();

        // Reopening reads the data back from the Realm file, not from objects the first instance
        // held.
        repository.openRealm();
        RealmSetlist setlist = repository.getSetlist(setlistUuid);
        assertEquals(2, setlist.getSongs().size());
        assertEquals("One", setlist.getSong(0).c());
        assertEquals("Two", setlist.getSong(1).c());
        assertEquals(1, setlist.indexOfSong(addedSongUuids.get(1)));
        BasicSetlist summary = setlist.getInstrument();
        assertEquals(2, summary.d());
        // The summary's total drops to 1000 + 2000 = 3000 ms once Three is removed.
        assertEquals(3000L, summary.e());
        assertNotNull(repository.getFullSongSync(addedSongUuids.get(1)));
        // The removed song's uuid is no longer found by either lookup.
        assertNull(repository.getFullSongSync(addedSongUuids.get(2)));
        assertNull(repository.getSongSync(addedSongUuids.get(2)));
        repository.closeRealm();
    }
}

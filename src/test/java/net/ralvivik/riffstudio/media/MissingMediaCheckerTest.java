package net.ralvivik.riffstudio.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MissingMediaCheckerTest {

    private static void settle(SetlistRepository repository) {
        repository.realm.refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void songWhoseFileIsGoneIsFlaggedAndOneWhoseFileIsThereIsNot() throws Exception {
        Realm.init(RuntimeEnvironment.getApplication());
        SetlistRepository repository = new SetlistRepository();
        repository.openRealm();
        repository.addSetlist("Missing media");
        settle(repository);
        String setlistUuid = repository.realm.where(BasicSetlist.class).equalTo("name", "Missing media").findFirst().b();

        File present = new File(RuntimeEnvironment.getApplication().getFilesDir(), "present.mp3");
        present.createNewFile();
        File gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp3");
        gone.createNewFile();
        List<String> songUuids = new ArrayList<>();
        repository.addSongToSetlist(setlistUuid, new Song("Present", "Artist", "Album", "audio/mpeg",
                present.getPath(), Uri.fromFile(present), 1000), songUuids::add);
        repository.addSongToSetlist(setlistUuid, new Song("Gone", "Artist", "Album", "audio/mpeg",
                gone.getPath(), Uri.fromFile(gone), 1000), songUuids::add);
        settle(repository);
        gone.delete();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        MissingMediaChecker checker = new MissingMediaChecker(RuntimeEnvironment.getApplication(), repository, executor);
        checker.enabled = true;
        checker.scheduleCheck(songUuids.get(0), Uri.fromFile(present).toString(), false);
        checker.scheduleCheck(songUuids.get(1), Uri.fromFile(gone).toString(), false);
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        settle(repository);
        settle(repository);

        assertFalse(repository.getSongSync(songUuids.get(0)).l());
        assertTrue(repository.getSongSync(songUuids.get(1)).l());
        repository.closeRealm();
    }
}

/*
 * Exercises the favourites queue in a Realm whose initial data comes from FavoritesQueueCreator.
 * Additions and removals run asynchronously and report through a callback, so settle follows each
 * one before anything is read. The final state is read from a freshly opened instance.
 */
package net.ralvivik.riffplayer.data.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Arrays;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.medialib.TrackHash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaQueuesTest {

    /**
     * The size and duration given here are the values the test later wraps in TrackHash to find or
     * remove the song. The size also ends the content URI, which gives each song a distinct one.
     */
    private static Song song(String title, int size, int duration) {
        return new Song(-1L, title, "Artist", "Album", 0, "audio/mpeg", title + ".mp3",
                Uri.parse("content://media/external/audio/media/" + size), duration, 7L, 8L, size, duration);
    }

    private static void settle(Realm realm) {
        realm.refresh();
        // refresh brings in the commit made by the async transaction, and idling the main looper
        // runs whatever was posted to it, such as the completion callback. Without both steps, the
        // counts and queries would still show the earlier state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouritesAreAddedOnceAndRemovedByTheirHash() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().initialData(new FavoritesQueueCreator()).build());
        Realm realm = Realm.getDefaultInstance();
        int[] counts = new int[2];
        MediaQueues.addToFavoritesAsync(realm, Arrays.asList(song("One", 100, 1000), song("Two", 200, 2000)),
                (added, size) -> { counts[0] = added; counts[1] = size; });
        settle(realm);
        MediaQueues.addToFavoritesAsync(realm, Arrays.asList(song("One", 100, 1000)),
                (added, size) -> { counts[0] = added; counts[1] = size; });
        settle(realm);
        // The second call offers only a song already stored, so zero songs are added.
        assertEquals(0, counts[0]);
        assertEquals(1, MediaQueues.findTracksByMediaStoreHash(realm, new TrackHash(200, 2000)).size());

        MediaQueues.removeFromFavoritesAsync(realm, new TrackHash(100, 1000));
        settle(realm);
        realm.close();
        realm = Realm.getDefaultInstance();
        StoredQueue favourites = realm.where(StoredQueue.class).equalTo("uuid", MediaQueues.FIXED_UUID_FAVORITES).findFirst();
        // After One is removed by its hash, only Two is left; the values are read through the
        // short accessors as they stand.
        assertEquals(1, favourites.d().size());
        assertEquals(1, favourites.c().e());
        assertEquals("Two", ((StoredQueueTrack) favourites.d().get(0)).c());
        realm.close();
    }
}

/*
 * Drives one PlayerController through A-B looping over a single-song setlist, using a WAV file
 * written into a temporary folder. The controller gets its queue from a stub PlaylistSource: every
 * fetch returns the one-item setlist, and every song has no bookmarks. After a second of playback,
 * one press sets A and a second press, two seconds later, sets B; playback then has to stay
 * between them. A press on the complete loop clears it. A new A followed by a press 300 ms later
 * also clears the loop and adds no bookmark.
 */
package net.ralvivik.riffstudio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.ralvivik.riffstudio.main.player.StudioPlayer.advance;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralvivik.riffcommon.medialib.TrackHash;
import net.ralvivik.riffcommon.playback.ConcreteMediaQueue;
import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffplayer.ShadowDeviceEqualizer;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.shared.WavFiles;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class PlayerControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();


    @Test
    public void rewindSetsALoopThatPlaybackKeepsToAndAPressSoonAfterAClears() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file lives in the JUnit temporary folder, so it is deleted when the test ends; the
        // queue item points at it through a file URI.
        File wav = WavFiles.write(folder.newFile("song.wav"), 8000, 1, 10.0, 0.0, 0.5);
        List<ConcreteMediaQueue.ConcreteMediaQueueItem> items = new ArrayList<>();
        items.add(new ConcreteMediaQueue.ConcreteMediaQueueItem("song", 0, Uri.fromFile(wav).toString(), "",
                "Song", "Artist", 10000, 1.0f, 1.0f, new TrackHash(0, 10000)));
        // The same AppPreferences instance goes to both the EqualizerManager and the controller,
        // so they read and write one shared store.
        net.ralvivik.riffstudio.infra.AppPreferences namedPreferences =
                new net.ralvivik.riffstudio.infra.AppPreferences(context);
        AppInfo appInfo = new AppInfo(context);
        PlayerController controller = new PlayerController(context,
                new PlaybackEngine(new MediaSourceProvider(context)), new EqualizerManager(namedPreferences),
                new AppPreferences(context, appInfo), namedPreferences, appInfo);
        // The listener field is set after construction and before loadItem, so the queue fetch
        // that loadItem starts goes to this stub.
        controller.listener = new PlayerControls2.PlaylistSource() {
            @Override
            public void fetchMediaQueue(String playlistUuid, MediaQueueCallback callback) {
                callback.onMediaQueueFetched(new ConcreteMediaQueue("setlist", "Setlist", 1, 1, "Setlist", items));
            }

            @Override
            public List<Bookmark> fetchBookmarks(String songUuid) {
                return Collections.emptyList();
            }
        };

        // The playlist id matches the stub's queue; the stub ignores the item string and hands
        // back its single item, which starts playing as the state check after one second shows.
        controller.loadItem("setlist", "INITIAL_ITEM_UUID_FIRST", true);
        advance(1000);
        assertEquals(PlayerControls2.STATE_PLAYING, controller.playbackState);
        controller.toggleAbLoop();
        // A is read right after the first press, while the loop has a start and no end yet.
        long a = controller.getLoopWindow().startSegment.position;
        advance(2000);
        controller.toggleAbLoop();
        long b = controller.getLoopWindow().endSegment.position;
        // StudioPlayer.advance moved playback two seconds between the presses, so B - A must be
        // 2000 ms within a 50 ms tolerance, for example A = 1000 and B = 3000.
        assertEquals(2000, b - a, 50);

        // playback keeps jumping from near B back to A
        for (int i = 0; i < 10; i++) {
            advance(300);
            long position = controller.getPosition();
            assertTrue(position + " outside " + a + ".." + b, position >= a && position < b);
        }

        // a press on a complete loop clears it; then A again, and a press within 750 ms of A clears
        controller.toggleAbLoop();
        assertFalse(controller.getLoopWindow().hasStart());
        controller.toggleAbLoop();
        assertTrue(controller.getLoopWindow().hasStart());
        advance(300);
        controller.toggleAbLoop();
        assertFalse(controller.getLoopWindow().hasStart());
        // The presses within 750 ms must not leave a bookmark behind, so the bookmark list stays
        // empty like the stub's.
        assertTrue(controller.getBookmarks().isEmpty());
    }
}

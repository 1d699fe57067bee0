/*
 * Plays a freshly written 3 s WAV through PlaybackEngine alone. The engine's player is prepared
 * with a source from its own settings, a listener records every state and any error, and 3.5 s of
 * clock let playback run past the end.
 */
package net.ralvivik.riffstudio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static net.ralvivik.riffstudio.main.player.StudioPlayer.advance;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffstudio.shared.WavFiles;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaybackEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds each playbackState from onStateChanged in order, so the last entry is the state
     * playback settled in.
     */
    private final List<Integer> states = new ArrayList<>();
    private Exception error;

    @Test
    public void playsToTheEndWhereItReportsTheEndAndKeepsThePosition() throws Exception {
        File wav = WavFiles.write(folder.newFile("song.wav"), 8000, 2, 3.0, 0.0, 0.5);
        PlaybackEngine engine = new PlaybackEngine(new MediaSourceProvider(RuntimeEnvironment.getApplication()));
        engine.listeners.add(new PlaybackEngine.PlaybackListener() {
            @Override
            public void onError(Exception e) {
                error = e;
            }

            @Override
            public void onStateChanged(boolean playing, int playbackState) {
                states.add(playbackState);
            }

            @Override
            public void onAudioSessionId(int id) {
            }
        });
        engine.player.prepare(engine.settings.createMediaSource(Uri.fromFile(wav), null, null));
        engine.setPlayWhenReady(true);
        advance(3500);
        assertNull(error);
        assertEquals(Integer.valueOf(4), states.get(states.size() - 1));
        // Position stays at the 3000 ms length rather than resetting once the end state, 4, is
        // reported.
        assertEquals(3000, engine.getPosition());

        engine.release();
        // Checked after release, so no callback at any time, release included, reported state 1.
        assertFalse(states.contains(1));
    }
}

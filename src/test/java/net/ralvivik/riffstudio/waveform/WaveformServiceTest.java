/*
 * Drives the whole studio under Robolectric. A generated WAV is opened from the song list, the
 * WaveformService start it triggers is caught and run by hand, and the main looper is advanced
 * until the waveform finishes. The same run then checks the drawn width at two zoom levels and
 * that a drag on the paused waveform seeks playback. Finally it checks that a reopen with an empty
 * memory cache starts no service and still gets the finished waveform.
 */
package net.ralvivik.riffstudio.waveform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.ralvivik.riffstudio.StudioStart.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.time.Duration;

import net.ralvivik.riffplayer.ShadowDeviceEqualizer;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.StudioWithSong;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.main.player.ui.waveform.Waveform;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.main.player.ui.waveform.WorkspacePager;
import net.ralvivik.riffstudio.shared.WavFiles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Opening a song in Riff Studio: its waveform is made by the service, drawn in the player, kept in the store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class WaveformServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private StudioWithSong studio;

    @After
    public void closeStudio() {
        studio.close();
    }

    /**
     * Polls the shadow application's queue of started services up to 300 times. An empty queue
     * advances the looper 10 ms before the next try, a start of any other class is dropped, and
     * null means no WaveformService start was seen.
     */
    private Intent nextStartedWaveformService() {
        for (int i = 0; i < 300; i++) {
            Intent started = shadowOf(application).getNextStartedService();
            if (started == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            } else if (started.getComponent().getClassName().equals(WaveformService.class.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void openingASongDrawsItsWaveformAndASecondOpenReadsItFromTheStore() throws Exception {
        // 10 s of silence, then 10 s of a loud tone
        File wav = WavFiles.write(new File(application.getFilesDir(), "take.wav"), 8000, 1, 20.0, 10.0, 0.8);
        studio = new StudioWithSong(application, wav, 20000);
        StudioStart.rowShowing(studio.songList, "Blue Train - The Quartet").performClick();

        Intent start = nextStartedWaveformService();
        assertNotNull(start);
        // Robolectric only records started services, so the test builds this one from the captured
        // intent and calls onCreate and then onStartCommand with flags 0 and start id 1.
        WaveformService service = Robolectric.buildService(WaveformService.class, start).create().startCommand(0, 1).get();
        String songUuid = start.getStringExtra("net.sampledev.riffstudio.extra.SONG_UUID");
        SongWaveform waveform = service.waveformCache.get(songUuid);
        // State is reread on the same object the cache returned, so the loop relies on processing
        // updating that instance; it allows at most 1000 steps of 10 ms.
        for (int i = 0; i < 1000 && waveform.state != SongWaveform.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(SongWaveform.FINISHED, waveform.state);
        float[] samples = waveform.getMaxLevelBlob().samples;
        // Sample 10 is expected to fall in the silent first half and sample 70 in the tone, whose
        // 0.8 peak clears the 0.5 bar.
        assertEquals(0f, samples[10], 0.001f);
        assertTrue(samples[70] > 0.5f);

        // the expanded player's workspace draws it, four times as wide at the closest zoom
        studio.activity.setSheetState(BottomSheetBehavior.STATE_EXPANDED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WorkspacePager pager = StudioStart.views(studio.activity.getWindow().getDecorView(), WorkspacePager.class).get(0);
        Waveform view = pager.getActiveWorkspace().binding.waveform;
        // Zoom level 1 gives the base width, and level 3 must measure exactly four times it.
        pager.setZoomLevel(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int width = view.getMeasuredWidth();
        assertTrue(width > 0);
        pager.setZoomLevel(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4 * width, view.getMeasuredWidth());

        // with the song paused, a drag to the left on the waveform moves the song on to where it is left
        studio.player.playback.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        WaveformScrollView scroll = pager.getActiveWorkspace().binding.waveformScrollView;
        long down = SystemClock.uptimeMillis();
        // All four events share one down time; the first coordinate falls from 300 through 200 to
        // 100 while the second stays at 50, at 0, 500, 1000 and 2000 ms.
        touch(scroll, down, down, MotionEvent.ACTION_DOWN, 300, 50);
        touch(scroll, down, down + 500, MotionEvent.ACTION_MOVE, 200, 50);
        touch(scroll, down, down + 1000, MotionEvent.ACTION_MOVE, 100, 50);
        touch(scroll, down, down + 2000, MotionEvent.ACTION_UP, 100, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        float offset = pager.getPlaybackOffset();
        // The offset must lie inside the song and match the player's progress within 0.05, which
        // shows the drag moved playback.
        assertTrue(offset > 0.1f && offset < 0.9f);
        assertEquals(offset, studio.player.playback.getProgress(), 0.05f);

        // a second open of the app, the memory cache gone, reads the finished waveform from the store
        service.waveformCache.waveforms.clear();
        studio.reopen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A null result here costs 300 looper steps and shows that the reopened app started no
        // WaveformService.
        assertNull(nextStartedWaveformService());
        SongWaveform stored = service.waveformCache.get(songUuid);
        assertEquals(SongWaveform.FINISHED, stored.state);
        // A delta of 0 requires the stored sample to match the computed one exactly.
        assertEquals(samples[70], stored.getMaxLevelBlob().samples[70], 0f);
    }
}

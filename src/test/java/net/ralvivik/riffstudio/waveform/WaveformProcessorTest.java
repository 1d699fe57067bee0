package net.ralvivik.riffstudio.waveform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.shared.WavFiles;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveformProcessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SongWaveform completed;
    private WaveformProcessor.ProcessingException failure;

    private void process(SongWaveform waveform) {
        new WaveformProcessor(new MediaSourceProvider(RuntimeEnvironment.getApplication()))
                .process(waveform, new WaveformProcessor.CompletionListener() {
                    @Override
                    public void onComplete(SongWaveform waveform) {
                        completed = waveform;
                    }

                    @Override
                    public void onError(SongWaveform waveform, WaveformProcessor.ProcessingException e) {
                        failure = e;
                    }
                });
        for (int i = 0; i < 1000 && completed == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void silenceAndLoudHalfGiveDifferentLevels() throws IOException {
        // 4 s at 8 kHz stereo: 2 s of silence, then 2 s of a loud 440 Hz tone
        File wav = WavFiles.write(folder.newFile("song.wav"), 8000, 2, 4.0, 2.0, 0.8);
        SongWaveform waveform = SongWaveform.createInWaitingState("uuid", Uri.fromFile(wav).toString(), 4000);

        process(waveform);

        assertNull(failure);
        assertNotNull(completed);
        float[] samples = completed.getMaxLevelBlob().samples;
        assertEquals(16, samples.length);
        for (int i = 0; i < 7; i++) {
            assertEquals("silent bucket " + i, 0f, samples[i], 0.001f);
        }
        for (int i = 9; i < 15; i++) {
            // mean of |0.8 sin| doubled: about 1.02
            assertEquals("loud bucket " + i, 1.02f, samples[i], 0.05f);
        }
    }

    @Test
    public void fileThatIsNotAudioIsReportedAsError() throws IOException {
        File text = folder.newFile("notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a song at all, only words".getBytes(StandardCharsets.UTF_8));
        }
        process(SongWaveform.createInWaitingState("uuid", Uri.fromFile(text).toString(), 4000));

        assertNull(completed);
        assertNotNull(failure);
        assertTrue(failure.getCause().getCause() instanceof
                com.google.android.exoplayer2.source.UnrecognizedInputFormatException);
    }
}

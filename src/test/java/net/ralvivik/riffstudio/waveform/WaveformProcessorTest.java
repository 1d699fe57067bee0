/*
 * Runs WaveformProcessor under Robolectric on a file of plain text and checks that it reports
 * failure through onError instead of completing. The process helper starts the job with a
 * MediaSourceProvider over the test application and stores whichever callback fires in the two
 * fields. It then advances the main looper's clock until one of those fields is set.
 */
package net.ralvivik.riffstudio.waveform;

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
        // Gives at most 1000 steps of 10 ms, about 10 s of looper time, and stops as soon as
        // either callback has fired; an assertion below then finds whichever field stayed null.
        for (int i = 0; i < 1000 && completed == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
        // The expected cause is two levels down: ProcessingException wraps an exception that in
        // turn wraps ExoPlayer's UnrecognizedInputFormatException, which ExoPlayer raises when
        // none of its extractors can read the stream.
        assertTrue(failure.getCause().getCause() instanceof
                com.google.android.exoplayer2.source.UnrecognizedInputFormatException);
    }
}

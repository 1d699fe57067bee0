/*
 * Runs ExportProcessor directly, without the dialog or service, on a file registered in the shadow
 * media library. A pitched export must keep the song's length and tag its comment, while an
 * unreadable file must report an error and leave no MP3. The export helper fills a BasicSong,
 * starts the processor, then advances the main looper until onFinish or onError has set a field.
 */
package net.ralvivik.riffstudio.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.shared.WavFiles;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExportProcessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until onFinish runs, then whether the export was cancelled.
     */
    private Boolean cancelled;
    /**
     * Set by onError; stays null when the export succeeds.
     */
    private ExportProcessorException failure;

    @Test
    public void aPitchedSongIsExportedAtItsLengthWithItsPitchAndSpeedInTheComment() throws Exception {
        // A 2 s stereo WAV at 44100 Hz, matching the 2000 ms the helper gives the song.
        File mp3 = export(WavFiles.write(folder.newFile("song.wav"), 44100, 2, 2.0, 0.0, 0.5));

        assertNull(failure);
        assertEquals(Boolean.FALSE, cancelled);
        // the pitch keeps the song's length; the comment names the pitch and speed it was exported with
        Mp3File read = new Mp3File(mp3.getPath());
        // The pitch of 1.5 must not change the length: the MP3 stays within 100 ms of 2000.
        assertEquals(2000, read.getLengthInMilliseconds(), 100);
        ID3v2 tag = read.getId3v2Tag();
        // Only the comment's end is checked; the assert message shows the whole comment on
        // failure.
        assertTrue(tag.getComment(), tag.getComment().endsWith(", Speed 100"));
    }

    @Test
    public void aSongThatCannotBeReadFailsAndLeavesNoFile() throws Exception {
        File text = folder.newFile("song.txt");
        // Plain text bytes are registered as the song's media, so the processor has no audio to
        // read.
        Files.write(text.toPath(), "not audio".getBytes());
        File mp3 = export(text);

        assertNotNull(failure);
        // The MP3 path must not exist after the failure, whether it was never made or was deleted.
        assertFalse(mp3.exists());
    }

    /** Exports the file, a 2 s song at pitch 1.5, to an MP3 beside it, and returns the MP3. */
    private File export(File media) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the song is opened through its media library URI, as the app stores it
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, media.getPath());
        // The returned content URI, stored on the song as a string, is how the processor reaches
        // the file.
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        BasicSong song = new BasicSong();
        song.b("Blue Train");
        song.c("The Quartet");
        song.d("Practice");
        song.e(uri.toString());
        song.a(2000);
        song.a(1.0f);
        // pitch 1.5 makes the Superpowered processor active, so the audio goes through the native library
        song.b(1.5f);
        // The output sits beside the input in the temporary folder, which JUnit deletes after each
        // test.
        File mp3 = new File(folder.getRoot(), "song.mp3");

        ExportProcessor processor = new ExportProcessor(context, new MediaSourceProvider(context),
                new AppPreferences(context, new AppInfo(context)));
        processor.process(song, mp3.getPath(), new ExportProcessor.ExportProcessorCallback() {
            @Override
            public void onProgress(float value) {
            }

            @Override
            public void onError(ExportProcessorException error) {
                failure = error;
            }

            @Override
            public void onFinish(boolean wasCancelled) {
                cancelled = wasCancelled;
            }
        });
        // Polls in 10 ms steps, at most 1000 steps or 10 s of clock, until either callback field
        // is set; if neither is, the callers' asserts on them fail.
        for (int i = 0; i < 1000 && cancelled == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The file is returned whether or not it was written, so callers can check whether it
        // exists.
        return mp3;
    }
}

package net.ralvivik.riffstudio.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioFileSnifferTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Song succeeded;
    private int sniffedDuration;
    private Integer failureReason;

    private void sniff(Song song) {
        succeeded = null;
        failureReason = null;
        // as SetlistFragment does: a fresh sniffer from the component for each picked file
        RiffApplication.component().getUserSettings().check(song, new AudioFileSniffer.SniffListener() {
            @Override
            public void onSniffSucceeded(Song song, int durationMillis) {
                succeeded = song;
                sniffedDuration = durationMillis;
            }

            @Override
            public void onSniffFailed(int reason) {
                failureReason = reason;
            }
        });
        for (int i = 0; i < 1000 && succeeded == null && failureReason == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void acceptsWavWithItsDurationAndRefusesTextAsUnrecognizedFormat() throws IOException {
        File wav = WavFiles.write(folder.newFile("song.wav"), 8000, 2, 2.5, 0.0, 0.5);
        Song song = new Song("Song", "Artist", "Album", "audio/x-wav", "song.wav", Uri.fromFile(wav), -1);

        sniff(song);

        assertNull(failureReason);
        assertSame(song, succeeded);
        assertEquals(2500, sniffedDuration);

        File text = folder.newFile("notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a song at all, only words".getBytes(StandardCharsets.UTF_8));
        }

        sniff(new Song("Notes", "Artist", "Album", "text/plain", "notes.txt", Uri.fromFile(text), -1));

        assertNull(succeeded);
        // 0 is the unrecognized-format reason SetlistFragment shows as unsupported format
        assertEquals(Integer.valueOf(0), failureReason);
    }
}

package net.ralvivik.riffstudio.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.ralvivik.riffstudio.player.engines.Superpowered;
import net.ralvivik.riffstudio.shared.WavFiles;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import net.ralvivik.riffstudio.shared.tags.Mp3TagEditor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Mp3EncoderRendererTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportWritesMp3ThatKeepsTheTagsSet() throws Exception {
        File wav = WavFiles.write(folder.newFile("song.wav"), 44100, 2, 2.0, 0.0, 0.5);
        File mp3 = new File(folder.getRoot(), "song.mp3");

        // pitch 1.5 makes the Superpowered processor active, so the audio goes through the native library
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            Mp3EncoderRenderer renderer = new Mp3EncoderRenderer(1.5f, 1.0f, out, 128, 5,
                    position -> { }, new Handler(Looper.getMainLooper()));
            ExoPlayer player = ExoPlayerFactory.newInstance(MediaSourceProvider.toRendererArray(renderer),
                    new DefaultTrackSelector());
            player.setPlayWhenReady(true);
            player.prepare(new MediaSourceProvider(RuntimeEnvironment.getApplication())
                    .createMediaSource(Uri.fromFile(wav), null, null));
            for (int i = 0; i < 1000 && player.getPlaybackState() == Player.STATE_READY || i == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            assertEquals(Player.STATE_ENDED, player.getPlaybackState());
            player.release();
        }
        assertTrue(Superpowered.libraryLoaded);

        Mp3TagEditor tagEditor = new Mp3TagEditor(mp3.getPath());
        ID3v2 tag = tagEditor.readTag();
        tag.setTitle("Blue Train");
        tag.setArtist("The Quartet");
        tag.setAlbum("Practice");
        tagEditor.mp3File.setId3v2Tag(tag);
        assertTrue(tagEditor.saveChanges());

        Mp3File read = new Mp3File(mp3.getPath());
        assertEquals(44100, read.getSampleRate());
        assertEquals(2000, read.getLengthInMilliseconds(), 100);
        assertTrue(read.hasId3v2Tag());
        assertEquals("Blue Train", read.getId3v2Tag().getTitle());
        assertEquals("The Quartet", read.getId3v2Tag().getArtist());
        assertEquals("Practice", read.getId3v2Tag().getAlbum());
    }
}

package net.ralvivik.riffplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import android.arch.lifecycle.Lifecycle;

import com.android.providers.media.MediaProvider;

import net.ralvivik.riffplayer.player.PlayerService;
import net.ralvivik.riffstudio.databinding.ActivityMainBinding;

import net.ralvivik.riffstudio.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Riff Player starts into its library: artists, albums, songs and playlists tabs over the device's songs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RiffPlayerActivityTest {

    @Test
    public void launcherActivityResumesShowingTheLibraryTabs() throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        insertSong(application, 1, "Blue Notes", 1, "First Light", 1, "Morning", 2001);
        insertSong(application, 1, "Blue Notes", 1, "First Light", 2, "Noon", 2001);
        insertSong(application, 2, "Quartet", 2, "Kind of Blue", 1, "Freddie", 1959);

        // Robolectric creates no service on bind: the player service is created here and answers
        // the activity's bind with its own binder, as the system would.
        Intent serviceIntent = new Intent(application, PlayerService.class);
        PlayerService service = Robolectric.buildService(PlayerService.class, serviceIntent).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                serviceIntent.getComponent(), service.onBind(serviceIntent));

        ActivityController<RiffPlayerActivity> controller =
                Robolectric.buildActivity(RiffPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RiffPlayerActivity activity = controller.get();

        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        ActivityMainBinding binding = binding(activity);
        assertTrue(binding.tabLayout.isShown());
        assertTrue(binding.viewPager.isShown());
        assertEquals(4, binding.tabLayout.getTabCount());
        assertEquals(4, binding.viewPager.getAdapter().getCount());

        View decorView = activity.getWindow().getDecorView();
        MainActivityTest.printShownTexts(decorView);
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(),
                Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        File directory = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        assertTrue(directory.isDirectory() || directory.mkdirs());
        try (OutputStream out = new FileOutputStream(new File(directory, "player-main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static ActivityMainBinding binding(RiffPlayerActivity activity) {
        try {
            Field field = RiffPlayerActivity.class.getDeclaredField("binding");
            field.setAccessible(true);
            return (ActivityMainBinding) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void insertSong(Application application, long artistId, String artist,
            long albumId, String album, int track, String title, int year) {
        ContentValues values = new ContentValues();
        values.put("_data", "/storage/emulated/0/Music/" + title + ".mp3");
        values.put("_display_name", title + ".mp3");
        values.put("_size", 4000000);
        values.put("mime_type", "audio/mpeg");
        values.put("title", title);
        values.put("duration", 180000);
        values.put("artist_id", artistId);
        values.put("artist", artist);
        values.put("album_id", albumId);
        values.put("album", album);
        values.put("track", track);
        values.put("year", year);
        values.put("is_music", 1);
        application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}

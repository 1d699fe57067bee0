/*
 * Starts the player's launcher activity through PlayerRig and checks that it reaches RESUMED with
 * its tab strip and pager shown, each holding four entries. It then renders the whole window into
 * a PNG file. The binding is read by reflection, so this test depends on the activity keeping a
 * field named binding of type ActivityMainBinding.
 */
package net.ralvivik.riffplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.arch.lifecycle.Lifecycle;

import net.ralvivik.riffstudio.databinding.ActivityMainBinding;

import net.ralvivik.riffstudio.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // three songs in the media library; Robolectric creates no service on bind: the player
        // service is created first and answers the activity's bind with its own binder, as the system would
        RiffPlayerActivity activity = PlayerRig.start(true);

        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        ActivityMainBinding binding = binding(activity);
        assertTrue(binding.tabLayout.isShown());
        assertTrue(binding.viewPager.isShown());
        // Both counts must be four, one per library tab; checking the adapter too catches a strip
        // whose tabs have no matching pages.
        assertEquals(4, binding.tabLayout.getTabCount());
        assertEquals(4, binding.viewPager.getAdapter().getCount());

        View decorView = activity.getWindow().getDecorView();
        MainActivityTest.printShownTexts(decorView);
        // The bitmap takes the decor view's laid-out size. createBitmap throws on a width or
        // height of zero, so this step relies on the window having been laid out.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(),
                Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        // The screenshot.dir system property can move the output; the assertion fails only when
        // the directory neither exists nor can be made.
        File directory = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        assertTrue(directory.isDirectory() || directory.mkdirs());
        try (OutputStream out = new FileOutputStream(new File(directory, "player-main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Any reflective failure, such as a renamed field, becomes an AssertionError with the cause
     * attached.
     */
    private static ActivityMainBinding binding(RiffPlayerActivity activity) {
        try {
            Field field = RiffPlayerActivity.class.getDeclaredField("binding");
            field.setAccessible(true);
            return (ActivityMainBinding) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

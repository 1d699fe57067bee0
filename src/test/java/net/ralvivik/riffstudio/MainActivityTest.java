/*
 * Starts Riff Studio's launcher through StudioStart and checks that the master/detail container,
 * the player sheet container and both setlist containers exist and are shown. It then saves a
 * full-window PNG. printShownTexts is public because the player's launcher test uses it as well.
 */
package net.ralvivik.riffstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Lifecycle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Riff Studio's start: the launcher Activity comes up with its setlist master/detail and player sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test public void launcherShowsSetlistAndPlayerSheet() throws Exception {
        // StudioStart registers the media-library stand-in and hands the player service's binder
        // over, as the system would on bind.
        MainActivity activity = StudioStart.start().get();

        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertShown(activity.binding.masterDetailContainer);
        assertShown(activity.binding.bottomSheetContainer);
        assertShown(activity.findViewById(R.id.setlistContainer));
        assertShown(activity.findViewById(R.id.masterSetlistContainer));

        View decor = activity.getWindow().getDecorView();
        printShownTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File directory = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        // The result of mkdirs is ignored; a directory that is missing and cannot be made makes
        // the file stream below throw.
        directory.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(directory, "studio-main.png"))) {
            // compress returns false when it could not write the image, so a failed screenshot
            // fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    /** Prints the texts that show, as a reader of the screen would see them. */
    public static void printShownTexts(View view) {
        // Only shown, non-empty TextViews are printed, and a TextView's own children are never
        // searched. A hidden ViewGroup is still descended, but nothing under it passes isShown.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printShownTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * assertNotNull comes first so a missing view fails as an assertion and not as a
     * NullPointerException from isShown.
     */
    private static void assertShown(View view) {
        assertNotNull(view);
        assertTrue(view.isShown());
    }
}

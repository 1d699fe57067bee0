package net.ralvivik.riffstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.player.PlayerService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Riff Studio's start: the launcher Activity comes up with its setlist master/detail and player sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test public void launcherShowsSetlistAndPlayerSheet() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The system would create the player service on bind; the test hands its binder over.
        Intent serviceIntent = new Intent(application, PlayerService2.class);
        PlayerService2 service = Robolectric.buildService(PlayerService2.class, serviceIntent).create().get();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                serviceIntent, new ComponentName(application, PlayerService2.class), service.onBind(serviceIntent));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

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
        directory.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(directory, "studio-main.png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    /** Prints the texts that show, as a reader of the screen would see them. */
    public static void printShownTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printShownTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void assertShown(View view) {
        assertNotNull(view);
        assertTrue(view.isShown());
    }
}

/*
 * Base for activities that build and inject a typed component on creation. It also tracks which
 * activity resumed last, through one static weak reference shared by every subclass. Each resume
 * checks that reference before replacing it, so a subclass learns through onReturnToForeground
 * when no live activity was tracked. clearCurrent resets the tracking so the next resume fires
 * that hook again.
 */
package net.ralvivik.riffcommon.app;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.lang.ref.WeakReference;

import net.ralvivik.riffcommon.component.AppComponent;

public abstract class BaseActivity<T extends AppComponent> extends AppCompatActivity {

    private static WeakReference<BaseActivity> currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the component is built and injected before any subclass
        // code that follows its own super call.
        injectComponent(createComponent());
    }

    public final void setImmersiveMode(boolean active) {
        // Below Lollipop this method does nothing; inactive mode still sets the stable fullscreen
        // layout flags and only drops the navigation-hiding flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            if (active) {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }

            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    /**
     * Called on resume when no activity is being tracked, e.g. right after the
     * process started or after the tracked activity was cleared or
     * garbage-collected.
     */
    public void onReturnToForeground() {
    }

    @Override
    public void onResume() {
        // Checked before the reference is replaced with this activity; in the other order the slot
        // would always hold a live activity and the hook would never fire.
        if (currentActivity == null || currentActivity.get() == null) {
            onReturnToForeground();
        }
        currentActivity = new WeakReference<BaseActivity>(this);
        super.onResume();
    }

    public static void clearCurrent() {
        BaseActivity.currentActivity = null;
    }

    public static boolean hasActiveActivity() {
        return currentActivity != null && currentActivity.get() != null;
    }

    public abstract void injectComponent(T component);

    public abstract T createComponent();
}

/*
 * Static display helpers: status bar height lookup, a one-shot layout callback, vector drawable
 * loading, and dp/px conversion using the system display density.
 */
package net.ralvivik.riffstudio.shared.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public final class DisplayUtils {

    public static int getStatusBarHeight(Resources resources) {
        int result = 0;
        // Looks up the platform's own status bar dimension by name. An id of 0 means that resource
        // does not exist, so the method reports the problem and returns 0.
        int rid = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (rid > 0) {
            result = resources.getDimensionPixelSize(rid);
        } else {
            logging.core.Logger.report(
                ReportedException.newFormatted("Device with no resourceId for status_bar_height")
            );
        }
        return result;
    }

    /**
     * Runs the runnable once, on the first global layout after this call.
     */
    public static void runOnFirstLayout(View view, Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public final void onGlobalLayout() {
                    // The listener is removed before the runnable runs, so later layouts do not
                    // run it again, even if the runnable itself triggers a new layout. The
                    // observer is fetched from the view again instead of being kept.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            }
        );
    }

    /**
     * Get {@link VectorDrawableCompat} from resource.
     */
    public static VectorDrawableCompat
        getVectorDrawable(Context context, int drawableResourceId) {
        // Turns a null from VectorDrawableCompat.create into a NullPointerException right here, so
        // callers never get null.
        return Objects.requireNonNull(
            VectorDrawableCompat.create(context.getResources(), drawableResourceId, context.getTheme())
        );
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, using the system density rather than a Context's. For
        // example, at density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Truncates instead of rounding, so a round trip can lose a little. For example, at
        // density 2.75, 28 px gives 10.18, which becomes 10 dp.
        return (int)(px / Resources.getSystem().getDisplayMetrics().density);
    }
}

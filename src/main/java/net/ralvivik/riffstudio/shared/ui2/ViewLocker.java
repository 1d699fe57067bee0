/*
 * Tracks in one process-wide static set which views are locked, and posts delayed click actions
 * only for views in that set. Callers are expected to call lock(), then runDelayedIfLocked(), then
 * unlock().
 */
package net.ralvivik.riffstudio.shared.ui2;

import android.support.v4.util.ArraySet;
import android.view.View;

/**
 * Keeps track of locked views; delayed clicks only run for views that are locked.
 */
public final class ViewLocker {

    /**
     * Static, so it holds its views strongly until unlock() removes them.
     */
    private static final ArraySet<View> lockedViews = new ArraySet<>();

    /**
     * Returns false if the view was already locked, because the set rejects duplicates.
     */
    public static boolean lock(View v) {
        return lockedViews.add(v);
    }

    /**
     * Checks the lock only when posting. The runnable still runs 200 ms later even if the view is
     * unlocked in between.
     */
    public static void runDelayedIfLocked(View v, Runnable r) {
        if (!lockedViews.contains(v)) {
            logging.core.Logger.error("View has not been locked for delayed-clicking!");
        } else {
            v.postDelayed(r, 200);
        }
    }

    /**
     * Unlocking a view that is not in the set only logs an error.
     */
    public static void unlock(final View v) {
        if (!lockedViews.remove(v)) {
            logging.core.Logger.error("View was not locked!");
        }
    }
}

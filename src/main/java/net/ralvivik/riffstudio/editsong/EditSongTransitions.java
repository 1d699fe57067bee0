/*
 * Builds the shared-element animation pieces for the edit song screen and caches them in static
 * fields. makeTransitionOptions and getSharedElementCallback serve the launching screen. The
 * callback drops the album-art shared element when isBetweenToolbarAndPlayer finds it not fully
 * visible between the toolbar and the player. getEnterTransition and getReturnTransition each
 * lazily create one SongEditTransition and reuse it for all later calls.
 */
package net.ralvivik.riffstudio.editsong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.transition.Transition;
import android.view.View;

import java.util.List;
import java.util.Map;

import timber.log.Timber;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public final class EditSongTransitions {
    private static SharedElementCallback sharedElementCallback;
    private static Transition enterTransition;
    private static Transition returnTransition;

    /**
     * Every isBetweenToolbarAndPlayer call shares these scratch rectangles, so only one thread at
     * a time may run it.
     */
    private static final Rect viewRect = new Rect();
    private static final Rect toolbarRect = new Rect();
    private static final Rect playerRect = new Rect();

    public static ActivityOptionsCompat makeTransitionOptions(Activity baseActivity, View transitionImageView) {
        // With no view to share, the options still use a scene transition but map no shared
        // element.
        return transitionImageView != null ?
                ActivityOptionsCompat.makeSceneTransitionAnimation(baseActivity,
                        transitionImageView,
                        baseActivity.getString(R.string.transition_name_album_art_target))
                : ActivityOptionsCompat.makeSceneTransitionAnimation(baseActivity);
    }

    public static SharedElementCallback getSharedElementCallback() {
        if (sharedElementCallback == null) {
            sharedElementCallback = new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (names.isEmpty()) {
                        return;
                    }

                    // Drop the shared element when it isn't visible between the toolbar and the player
                    String firstName = names.get(0);
                    View sharedView = sharedElements.get(firstName);
                    if (sharedView != null) {
                        if (!isBetweenToolbarAndPlayer(sharedView)) {
                            // Clearing both collections leaves nothing mapped, so no shared
                            // element animates; only the first name is ever checked.
                            names.clear();
                            sharedElements.clear();
                        }
                    }
                }
            };
        }

        return sharedElementCallback;
    }

    public static Transition getEnterTransition(Context context) {
        if (enterTransition == null) {
            // The context is used only on first creation; later calls return the cached transition
            // whatever context they pass.
            enterTransition = new SongEditTransition(context, true);
        }
        return enterTransition;
    }

    public static Transition getReturnTransition(Context context) {
        if (returnTransition == null) {
            returnTransition = new SongEditTransition(context, false);
        }
        return returnTransition;
    }

    public static boolean isBetweenToolbarAndPlayer(View view) {
        final Context context = view.getContext();
        // A non-activity context gives no window to measure, so this logs and reports the view as
        // not visible, which drops the shared element.
        if (!(context instanceof BaseActivity)) {
            Timber.e(ReportedException.newFormatted("W00t? View's Context not an instance of BaseActivity"));
            return false;
        }

        View decorView = ((BaseActivity) context).getWindow().getDecorView();
        View toolbarView = decorView.findViewById(R.id.toolbarContainer);
        View playerView = decorView.findViewById(R.id.playerRoot);
        toolbarView.getGlobalVisibleRect(toolbarRect);
        playerView.getGlobalVisibleRect(playerRect);
        view.getGlobalVisibleRect(viewRect);

        // The view must lie fully below the toolbar and above the player
        return toolbarRect.bottom < viewRect.top && viewRect.bottom < playerRect.top;
    }
}

/*
 * Plays the startup transition that shrinks a logo view away and then fades in the real content,
 * or skips straight to the end state. Either way the window background is set to the same color.
 * The listener, if any, is told once the logo is gone. On the animated path that happens from the
 * logo animator's end callback, while the content fade may still be running.
 */
package net.ralvivik.riffcommon.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateInterpolator;

import net.ralvivik.riffcommon.app.BaseActivity;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.BuildChecks;

public final class LaunchAnimator {

    public interface LaunchAnimationListener {
        void onLaunchAnimationFinished();
    }

    public static void playLaunchAnimation(
            BaseActivity activity, View logo, View actualContent, boolean isColdStart,
            LaunchAnimationListener listener
    ) {
        Window window = activity.getWindow();
        Resources res = activity.getResources();

        // A warm start, or the build switch, skips the animation entirely.
        boolean quickLaunch = !isColdStart || BuildChecks.isQuickLaunchEnabled();
        timber.log.Timber.i("setup - isColdStart=%b, quickLaunch=%b", isColdStart, quickLaunch);
        if (quickLaunch) {
            logo.setVisibility(View.GONE);
            window.setBackgroundDrawableResource(R.color.gunmetal);
            // Called synchronously here, before playLaunchAnimation returns.
            if (listener != null) { listener.onLaunchAnimationFinished(); }
            return;
        }

        // All three timings are in milliseconds, read from integer resources.
        int holdUp = res.getInteger(R.integer.riffStudioLogoHoldUpMs);
        int goAway = res.getInteger(R.integer.riffStudioLogoGoAwayDurationMs);
        int appearIn = res.getInteger(R.integer.riffStudioActualContentFadeInDurationMs);

        window.setBackgroundDrawableResource(R.color.gunmetal);
        logo.setVisibility(View.VISIBLE);
        logo.animate()
                .scaleX(0).scaleY(0)
                .setStartDelay(holdUp)
                .setDuration(goAway)
                .setInterpolator(new AnticipateInterpolator(3f))
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        logo.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onLaunchAnimationFinished();
                        }
                    }
                });
        // Content starts invisible and only begins fading in once the logo has finished, at holdUp
        // + goAway, e.g. 500 + 300 gives 800 ms.
        actualContent.setAlpha(0f);
        actualContent.animate()
                .alpha(1f)
                .setStartDelay(holdUp + goAway)
                .setDuration(appearIn);
    }

}

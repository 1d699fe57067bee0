/*
 * Custom views and behaviors for the recyclerviewfastscroll library. provideHandleView() builds a
 * 48 dp touch target whose narrow visible strip is tinted translucent white, and prepares an
 * animator that fades the tint from accent back to white. The handle behavior switches to the
 * accent color while grabbed or scrolling, and starts the delayed fade when released. The bubble
 * is inflated from a layout, serves as its own text view and is centred vertically on the handle.
 * getBubbleOffset() needs both provideHandleView() and provideBubbleView() to have run first.
 */
package net.ralvivik.riffplayer.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.viewprovider.DefaultBubbleBehavior;
import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;
import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior;
import com.futuremind.recyclerviewfastscroll.viewprovider.VisibilityAnimationManager;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * Handles fast scroller view modification and animation.
 */
public final class FastScrollerViews {

    /**
     * Provides the fast scroller handle and bubble views and their behaviors.
     */
    public static final class FastScrollerViewProvider extends ScrollerViewProvider {

        /* Handle fields */

        private View trackView;
        /**
         * Set in provideHandleView(); the handle behavior reads it to snap the tint back to the
         * accent color.
         */
        int accentColor;
        private int translucentWhite;
        InsetDrawable handleDrawable;

        /* Bubble and animator fields */

        private View bubbleView;
        /**
         * Built once per handle view, animating from accentColor to translucentWhite; the handle
         * behavior cancels and restarts it.
         */
        ValueAnimator tintAnimator;

        /**
         * Each list fragment constructs its own provider.
         */
        public FastScrollerViewProvider() {}

        /**
         * Builds the handle. It must run before provideHandleBehavior() or getBubbleOffset() is used, since they read trackView,
         * handleDrawable and tintAnimator.
         */
        @Override
        public final View provideHandleView(ViewGroup container) {
            final Context context = getContext();

            trackView = new View(context);

            // Get accent and translucent white colors
            accentColor = ContextCompat.getColor(getContext(),
                                                     R.color.colorAccent);
            translucentWhite = ContextCompat.getColor(getContext(),
                                                          R.color.white_10a);

            // Apply handle drawable variant to track view
            handleDrawable = new InsetDrawable(ContextCompat.getDrawable(context,
                                                                           R.drawable.fastscroll_handle),
                                               DisplayUtils.dpToPx(45f), 0, 0, 0);
            handleDrawable.setTint(translucentWhite);
            trackView.setBackground(handleDrawable);

            // Apply the layout
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(48f),
                                                                                   DisplayUtils.dpToPx(48f));
            trackView.setLayoutParams(layoutParams);

            // Set handle color change animation
            final Drawable target = handleDrawable;
            ValueAnimator animator = new ValueAnimator();
            animator.setIntValues(accentColor, translucentWhite);
            // Without ArgbEvaluator the two colors would be interpolated as plain ints, mixing
            // bits across the alpha, red, green and blue channels.
            animator.setEvaluator(new ArgbEvaluator());
            animator.addUpdateListener(animation -> applyTint(target, animation));
            // After release the accent color holds for 1000 ms, then fades to white over 300 ms.
            animator.setStartDelay(1000L);
            animator.setDuration(300L);
            tintAnimator = animator;

            return trackView;
        }

        /**
         * The animated value is a boxed Integer holding the ARGB color; the cast unboxes it.
         */
        private static void applyTint(Drawable target, ValueAnimator animator) {
            target.setTint((int) animator.getAnimatedValue());
        }

        /* Bubble view */

        @Override
        public final View provideBubbleView(ViewGroup parent) {
            bubbleView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.layout_fast_scroller_bubble,
                             parent,
                             false);
            return bubbleView;
        }

        @Override
        public final TextView provideBubbleTextView() {
            // The bubble layout's root view must be a TextView, otherwise this cast throws.
            return (TextView) bubbleView;
        }

        @Override
        public final int getBubbleOffset() {
            // Centres the bubble on the handle. For a 144 px handle and a 96 px bubble: 72 - 48 =
            // 24 px.
            return (int) (trackView.getHeight() / 2f - bubbleView.getHeight() / 2f);
        }


        /* Animations */

        @Override
        public final ViewBehavior provideBubbleBehavior() {
            // Pivots at the centre, so the show and hide animations scale the bubble about its
            // middle.
            return new DefaultBubbleBehavior(
                    new VisibilityAnimationManager.Builder(bubbleView)
                            .withPivotX(0.5f)
                            .withPivotY(0.5f)
                            .build());
        }

        @Override
        public final ViewBehavior provideHandleBehavior() {
            // Show the accent tint while active, then fade back to translucent white
            return new ViewBehavior() {

                @Override
                public void onHandleGrabbed() {
                    // Cancelling first stops a fade from an earlier release, even one still in its
                    // start delay, from overwriting the accent tint.
                    tintAnimator.cancel();
                    handleDrawable.setTint(accentColor);
                }

                @Override
                public void onHandleReleased() {
                    // Restarts from the accent color, so the handle stays accented for the start
                    // delay and then fades.
                    tintAnimator.start();
                }

                @Override
                public void onScrollStarted() {
                    tintAnimator.cancel();
                    handleDrawable.setTint(accentColor);
                }

                @Override
                public void onScrollFinished() {
                    tintAnimator.start();
                }
            };
        }
    }
}

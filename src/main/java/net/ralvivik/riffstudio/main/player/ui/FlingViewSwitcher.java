/*
 * Switches between exactly two child views with a vertical fling, sliding and fading the incoming
 * view in and the outgoing view out. Every touch goes through a gesture detector in
 * onInterceptTouchEvent. A fling picks the up or down pair of animations, flips the views and
 * calls the onViewsFlipped hook. setViews strips each view's background and layout params and
 * keeps them in two maps, and removeAllViews puts them back. The four animations are rebuilt in
 * onLayout from the measured height.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import java.util.HashMap;
import java.util.Map;

import net.ralvivik.riffplayer.R;

public class FlingViewSwitcher extends ViewSwitcher {

    /**
     * Sees every intercepted touch; only a fling makes it take over the gesture.
     */
    private final GestureDetector gestureDetector;

    /**
     * Backgrounds and layout params the views had before setViews, keyed by view, so
     * removeAllViews can restore them.
     */
    private final Map<View, Drawable> savedBackgrounds = new HashMap<>();
    private final Map<View, ViewGroup.LayoutParams> savedLayoutParams = new HashMap<>();

    /**
     * Height from the latest layout; each animation slides a third of it.
     */
    private int containerHeight;

    private Animation forwardIn;
    private Animation forwardOut;
    private Animation backwardIn;
    private Animation backwardOut;

    public FlingViewSwitcher(Context context) {
        this(context, null);
    }

    public FlingViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A negative velocityY is an upward fling and uses the forward pair: the new view
                // rises from below and the old one rises out.
                if (velocityY < 0f) {
                    setupAnimations(true);
                } else {
                    setupAnimations(false);
                }
                // Animations must be set before showNext, because the switcher uses the ones set
                // when it flips.
                showNext();
                onViewsFlipped();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Shows the switcher's background as pressed until the posted clear runs.
                // Returning false leaves the tap to the children.
                final Drawable bg = getBackground();
                bg.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
                post(() -> { clearState(bg); });
                return false;
            }

        });
    }

    /**
     * Hook called after each fling has flipped the views.
     */
    protected void onViewsFlipped() {}

    /**
     * When true, setViews shows the second view first.
     */
    protected boolean isItemOrderInverted() { return false; }

    @Override
    public void removeAllViews() {
        // Only views with a saved entry are restored, and their entries are removed so the maps do
        // not keep detached views.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            final Drawable background = savedBackgrounds.remove(childView);
            if (background != null) {
                childView.setBackground(background);
            }
            final ViewGroup.LayoutParams layoutParams = savedLayoutParams.remove(childView);
            if (layoutParams != null) {
                childView.setLayoutParams(layoutParams);
            }
        }
        super.removeAllViews();
    }

    /** Use this method instead of adding views; it removes the current views first */
    public final void setViews(View view1, View view2) {
        removeAllViews();
        final View[] views = {view1,view2};
        for (final View childView : views) {
            if (childView.getVisibility() != View.VISIBLE) {
                childView.setVisibility(View.VISIBLE);
            }
            // The background is cleared while the view is inside the switcher and is put back by
            // removeAllViews.
            final Drawable background = childView.getBackground();
            if (background != null) {
                savedBackgrounds.put(childView, background);
                childView.setBackground(null);
            }
            final ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            if (layoutParams != null) {
                savedLayoutParams.put(childView, layoutParams);
            }
            // The caller's params are swapped for the switcher's defaults and restored when the
            // view is removed.
            childView.setLayoutParams(generateDefaultLayoutParams());
            addView(childView);
        }
        // The animations are cleared so this jump to the second view has no transition; onFling
        // sets them again before the next flip.
        if (isItemOrderInverted()) {
            setInAnimation(null);
            setOutAnimation(null);
            showNext();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A true result comes from onFling, so the rest of that gesture goes to this view instead
        // of the children.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private static void clearState(Drawable drawable) {
        drawable.setState(new int[] {});
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        containerHeight = bottom - top;
        // Rebuilt on the first layout and whenever the size changes, because the slide distance
        // depends on containerHeight.
        if (forwardIn == null || changed) {
            forwardIn = createInAnimation(true);
            forwardOut = createOutAnimation(true);
            backwardIn = createInAnimation(false);
            backwardOut = createOutAnimation(false);
        }
    }

    private Animation createInAnimation(boolean forward) {
        int duration = this.getResources()
                .getInteger(R.integer.playerButtonSwitcherTransitionDuration);
        // Integer division happens before widening, so a height of 100 gives a slide of 33.
        float height = containerHeight / 3;
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        final float d = forward ? 1f : -1f;
        // Forward starts the view a third of the height below its place and backward a third
        // above, and either way it slides to rest while fading in.
        Animation ta = new TranslateAnimation(0, 0, 1 * height * d, 0);
        ta.setDuration(duration);
        Animation aa = new AlphaAnimation(0f, 1f);
        aa.setDuration(duration);
        set.addAnimation(ta);
        set.addAnimation(aa);
        return set;
    }

    private Animation createOutAnimation(boolean forward) {
        int duration = this.getResources()
                .getInteger(R.integer.playerButtonSwitcherTransitionDuration);
        float height = containerHeight / 3;
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        final float d = forward ? 1f : -1f;
        // Moves the same way as the incoming view, up when forward and down when backward.
        Animation ta = new TranslateAnimation(0, 0, 0, -1 * height * d);
        ta.setDuration(duration);
        Animation aa = new AlphaAnimation(1f, 0f);
        // Fades out in half the time, so the outgoing view is gone before the incoming one is
        // fully opaque.
        aa.setDuration(duration / 2);
        set.addAnimation(ta);
        set.addAnimation(aa);
        return set;
    }

    private void setupAnimations(boolean forward) {
        if (forward) {
            this.setInAnimation(forwardIn);
            this.setOutAnimation(forwardOut);
        } else {
            this.setInAnimation(backwardIn);
            this.setOutAnimation(backwardOut);
        }
    }

}

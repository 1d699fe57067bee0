/*
 * ViewSwitcher that inspects touches while intercepting them. A vertical fling animates to the
 * next child and tells the listener the direction; a single tap briefly sets the background to
 * pressed without consuming the event. Both directions call showNext, so the direction only picks
 * which animation pair is installed. Hide runs in the first half of the transition duration and
 * show in the second, so the outgoing and incoming children never animate at once.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ViewSwitcher;

import net.ralvivik.riffplayer.R;

/**
 * A ViewSwitcher that switches to its next child on a vertical fling and briefly shows the
 * pressed state of its background on a single tap.
 */
public class SwipeableButtonSwitcher extends ViewSwitcher {

    public interface SwipeListener {
        /**
         * intoNext is true for an upward fling, meaning negative Y velocity.
         */
        void onUserSwiped(boolean intoNext);
    }


    /**
     * May be null; the fling handler checks it before calling.
     */
    SwipeListener listener;

    private final Animation showAnimation, hideAnimation;
    private final Animation reverseShowAnimation, reverseHideAnimation;
    private final GestureDetector gestureDetector;

    public SwipeableButtonSwitcher(Context context) {
        this(context, null);
    }

    public SwipeableButtonSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        showAnimation = createShowAnimation();
        hideAnimation = createHideAnimation();
        // The reverse pair comes from the same factories, so both directions look alike and differ
        // only in which instances are installed.
        reverseShowAnimation = createShowAnimation();
        reverseHideAnimation = createHideAnimation();

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any fling counts, horizontal ones included; only the sign of the Y velocity is
                // used, and zero counts as not into next.
                boolean into_next = velocityY < 0.0f;
                animateSwitch(into_next);
                if(listener != null) listener.onUserSwiped(into_next);
                // Consuming the fling makes onInterceptTouchEvent return true, so the gesture is
                // taken from the child.
                return true;
            }

            @Override public boolean onSingleTapUp(MotionEvent e) {
                // Show the tap with the pressed state of the background.
                final Drawable background = getBackground();
                background.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
                // Set the state back to normal on the next run of the message queue.
                post(() -> resetDrawableState(background));
                return false;  // Do not consume event.
            }
        });
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children get the events the detector doesn't consume; once a fling returns true, the
        // child loses the rest of the gesture.
        return gestureDetector.onTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    private static void resetDrawableState(Drawable drawable) {
        // An empty state set returns the drawable to its default look.
        drawable.setState(new int[0]);
    }

    private Animation createShowAnimation() {
        int duration = getResources().getInteger(R.integer.playerButtonSwitcherTransitionDuration);
        AnimationSet set = new AnimationSet(true);
        // With a duration of 300, show waits 150 and runs from 150 to 300, while hide runs from 0
        // to 150; odd durations lose the remainder.
        set.setDuration(duration / 2);
        set.setStartOffset(duration / 2);
        // Only the vertical scale changes, growing from the centre.
        Animation scale = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(scale);
        Animation fade = new AlphaAnimation(0.0f, 1.0f);
        set.addAnimation(fade);
        return set;
    }

    private Animation createHideAnimation() {
        int duration = getResources().getInteger(R.integer.playerButtonSwitcherTransitionDuration);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration / 2);
        Animation scale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(scale);
        Animation fade = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(fade);
        return set;
    }

    private void setupAnimations(boolean intoNext) {
        if (intoNext) {
            setInAnimation(showAnimation);
            setOutAnimation(hideAnimation);
        } else {
            setInAnimation(reverseShowAnimation);
            setOutAnimation(reverseHideAnimation);
        }
    }

    /**
     * Both branches amount to setupAnimations(intoNext); with two children either direction ends
     * on the other child.
     */
    public final void animateSwitch(boolean intoNext) {
        if (intoNext) {
            setupAnimations(true);
        } else {
            setupAnimations(false);
        }
        showNext();
    }
}

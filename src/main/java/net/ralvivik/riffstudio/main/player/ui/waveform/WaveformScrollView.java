package net.ralvivik.riffstudio.main.player.ui.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.ralvivik.riffstudio.main.player.ui.ScrollOffsetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroller of the waveform. Listeners hear when a user scroll starts, every scroll change, when
 * the finger lifts (and whether a fling goes on) and when such a fling comes to rest.
 */
public class WaveformScrollView extends ScrollOffsetView {

    /** Time between two checks of whether a fling still moves. */
    private static final long SETTLE_CHECK_INTERVAL_MS = 50;

    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private boolean touching;
    private boolean dragging;
    private boolean flinging;
    private boolean flingInterrupted;
    private int lastScrollX;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() != lastScrollX) {
                lastScrollX = getScrollX();
                postDelayed(this, SETTLE_CHECK_INTERVAL_MS);
                return;
            }
            flinging = false;
            for (ScrollListener listener : scrollListeners) {
                listener.onScrollEnded();
            }
        }
    };

    public WaveformScrollView(Context context) {
        super(context);
    }

    public WaveformScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveformScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addScrollListener(ScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch stops a running fling; a drag that follows reports its own end, else the
            // fling ends when the finger lifts.
            removeCallbacks(settleCheck);
            touching = true;
            flingInterrupted = flinging;
            flinging = false;
        }
        final boolean handled = super.dispatchTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (dragging) {
                dragging = false;
                for (ScrollListener listener : scrollListeners) {
                    listener.onScrollStopped(flinging);
                }
                if (flinging) {
                    lastScrollX = getScrollX();
                    postDelayed(settleCheck, SETTLE_CHECK_INTERVAL_MS);
                }
            } else if (flingInterrupted) {
                for (ScrollListener listener : scrollListeners) {
                    listener.onScrollEnded();
                }
            }
            flingInterrupted = false;
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        flinging = true;
    }

    @Override
    protected void onScrollOffsetChanged(float scrollOffset) {
        if (touching && !dragging) {
            dragging = true;
            for (ScrollListener listener : scrollListeners) {
                listener.onScrollStarted();
            }
        }
        for (ScrollListener listener : scrollListeners) {
            listener.onScrollProgress(scrollOffset, getScrollX(), getScrollXRange());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settleCheck);
        super.onDetachedFromWindow();
    }

    /**
     * Callbacks of a scroll; each does nothing unless overridden.
     */
    public abstract static class ScrollListener {

        /** The user began to scroll. */
        public void onScrollStarted() {
        }

        /** The scroll position changed, to scrollOffset (0..1) or scrollX of maxScrollX pixels. */
        public void onScrollProgress(float scrollOffset, int scrollX, int maxScrollX) {
        }

        /** The finger lifted; flinging tells whether the scroll goes on and ends in onScrollEnded. */
        public void onScrollStopped(boolean flinging) {
        }

        /** A fling that went on after the finger lifted came to rest. */
        public void onScrollEnded() {
        }
    }
}

package net.ralvivik.riffstudio.player.hover;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Touch listener that calls {@link #onLongPress()} once a press has been held for the long-press delay.
 */
public class LongPressTouchListener implements View.OnTouchListener {

	private final Handler handler = new Handler();
	private final long longPressDelayMs;
	/**
	 * Weak, so a pending callback does not keep the view alive.
	 */
	private WeakReference<View> pressedView;

	public LongPressTouchListener() {
		// Fixed delay between ACTION_DOWN and the long-press callback.
		this.longPressDelayMs = 500L;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		// Only ACTION_UP and ACTION_CANCEL cancel; other actions leave the pending callback in place.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			pressedView = new WeakReference<>(view);
			this.handler.postDelayed(this.longPressRunnable, this.longPressDelayMs);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			pressedView = null;
			this.handler.removeCallbacks(this.longPressRunnable);
		}
		// Returns false so the view still handles the touch itself.
		return false;
	}

	/**
	 * @return predicate for whether to call {@link View#performClick()} after firing.
	 */
	public boolean onLongPress() {
		return false;
	}

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Clicks only if the subclass asks for it, a press is recorded, and the view still
			// exists.
			if (onLongPress() && pressedView != null) {
				final View view = pressedView.get();
				if (view != null) {
					view.performClick();
				}
			}
		}
	};
}

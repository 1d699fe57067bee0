/*
 * A FrameLayout that turns a long press into a drag gesture. Its inner listener arms a long-press
 * timer on touch down and records raw screen coordinates. Once the press fires, it shrinks the
 * view and animates toward the finger's current offset. After that it reports each move as a delta
 * from the original press point to the DragListener. While dragging, it intercepts touches from
 * its children.
 */
package net.ralvivik.riffstudio.player.hover;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import timber.log.Timber;

public class HoverPlayerFrameLayout extends FrameLayout {

	private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.5f);

	/**
	 * Fed by both onInterceptTouchEvent and onTouchEvent, so it sees events whether they are aimed
	 * at a child or at this layout.
	 */
	private final DragTouchListener dragHandler = new DragTouchListener();
	DragListener listener;
	private boolean dragging;

	public void setup(DragListener dragListener) {
		this.listener = dragListener;
	}

	public HoverPlayerFrameLayout(Context context) {
		super(context);
	}

	public HoverPlayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HoverPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Returning true while dragging takes the rest of the gesture from child views, so later
		// events arrive through onTouchEvent, which still feeds the drag handler.
		if (dragging) {
			return true;  // intercept from child views while dragging
		}
		this.dragHandler.handleTouch(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// Dragging is cleared on the first event that reaches here; from then on, interception is
		// no longer needed, because this view already owns the gesture.
		if (dragging) {
			dragging = false;
		}
		this.dragHandler.handleTouch(ev);
		super.onTouchEvent(ev);
		// Always true, so this layout keeps receiving the remaining events of the gesture.
		return true;
	}

	final class DragTouchListener extends LongPressTouchListener {

		/**
		 * A private copy of the latest event, so onLongPress can read where the finger is when the
		 * timer fires.
		 */
		private MotionEvent lastEvent;

		/* long press stuff */
		private boolean longPressed;
		private float downX, downY;

		@Override
		public final boolean onLongPress() {
			Timber.d("onLongPressDetected");
			longPressed = true;

			// Finger travel between the down event and the moment the long press fires, in raw
			// screen pixels.
			final int dx = (int) (lastEvent.getRawX() - downX);
			final int dy = (int) (lastEvent.getRawY() - downY);

			if (listener != null) {
				listener.onDragStart();
			}

			// Set before the animations start, so the next touch event is intercepted from
			// children.
			dragging = true;

			animate()
					.scaleX(0.85f)
					.scaleY(0.85f)
					.setDuration(300)
					.setInterpolator(overshootInterpolator)
					.start();

			// Animates the window from its start position to the finger's offset, e.g. dx=40 at
			// animated value 0.5 moves by 20; the overshoot interpolator briefly passes 40.
			ValueAnimator movementAnimator = ValueAnimator.ofFloat(0, 1)
					.setDuration(300);

			movementAnimator.setInterpolator(overshootInterpolator);
			movementAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override public final void onAnimationUpdate(ValueAnimator animation) {
					if (listener != null) {
						listener.onDragMove(
								(int) (dx * ((float) animation.getAnimatedValue())),
								(int) (dy * ((float) animation.getAnimatedValue()))
						);
					}
				}
			});
			movementAnimator.start();
			// True makes the base listener call performClick on the pressed view if it is still
			// referenced.
			return true;
		}

		public final void handleTouch(final MotionEvent event) {
			// Runs first so the base class arms the long-press timer on down and cancels it on up
			// or cancel.
			onTouch(HoverPlayerFrameLayout.this, event);

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw coordinates are relative to the screen, so moving the overlay window
					// does not change the measured deltas.
					downX = event.getRawX();
					downY = event.getRawY();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Only a gesture that became a long press restores the 0.85 scale back to 1.
					if (longPressed) {
						longPressed = false;
						animate()
								.scaleX(1f)
								.scaleY(1f)
								.setDuration(100)
								.setInterpolator(new AccelerateInterpolator())
								.start();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (longPressed) {
						if (listener != null) {
							listener.onDragMove(
									(int) (event.getRawX() - downX),
									(int) (event.getRawY() - downY)
							);
						}
					}
					break;
			}
			if (lastEvent != null) {
				lastEvent.recycle();
			}
			// The dispatched event belongs to the framework, so a copy is kept and the previous
			// copy is recycled.
			lastEvent = MotionEvent.obtain(event);
		}

	}

	public interface DragListener {
		void onDragStart();
		/**
		 * Deltas are measured from the original press point, not from the previous move.
		 */
		void onDragMove(int relDeltaX, int relDeltaY);
	}

}

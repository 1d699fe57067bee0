/*
 * Feeds every intercepted RecyclerView touch event to a gesture detector that forwards taps and
 * long presses to a delegate. The event is intercepted whenever the delegate handled the tap or a
 * long press fired.
 */
package net.ralvivik.riffstudio.shared;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureTouchListener implements RecyclerView.OnItemTouchListener {
  private final GestureDetectorCompat gestureDetector;
  /**
   * Set by the detector callbacks during onInterceptTouchEvent(), then read and cleared in that same call, so one
   * consumed gesture swallows exactly one event.
   */
  boolean consumed;

  public GestureTouchListener(Context context, GestureDetector.SimpleOnGestureListener delegate) {
    gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        boolean result = delegate.onSingleTapUp(e);
        if (result) {
          // Only a tap the delegate reports as handled is consumed; unhandled taps pass through to
          // the list.
          consumed = true;
        }
        return result;
      }

      @Override
      public void onLongPress(MotionEvent e) {
        delegate.onLongPress(e);
        // Long presses are always consumed, whatever the delegate does.
        consumed = true;
      }
    });
  }

  @Override
  public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    gestureDetector.onTouchEvent(event);
    if (consumed) {
      consumed = false;
      // After an intercept, the rest of the gesture goes to onTouchEvent, which ignores it.
      return true;
    }
    return false;
  }

  @Override
  public final void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {}

  @Override
  public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}

package net.ralvivik.riffstudio.shared;

import android.content.Context;
import android.support.v4.view.d;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureTouchListener implements RecyclerView.m {
  private final d gestureDetector;
  /**
   * Set by the detector callbacks during a(), then read and cleared in that same call, so one
   * consumed gesture swallows exactly one event.
   */
  boolean consumed;

  public GestureTouchListener(Context context, GestureDetector.SimpleOnGestureListener delegate) {
    gestureDetector = new d(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        boolean result = delegate.onSingleTapUp(e);
        if (result) {
          // A tap is consumed only when the delegate returns true.
          consumed = true;
        }
        return result;
      }

      @Override
      public void onLongPress(MotionEvent e) {
        delegate.onLongPress(e);
        // A long press is always consumed, whatever the delegate does.
        consumed = true;
      }
    });
  }

  @Override
  public final boolean a(MotionEvent event) {
    gestureDetector.a(event);
    if (consumed) {
      consumed = false;
      return true;
    }
    return false;
  }

  @Override
  public final void b(MotionEvent e) {}

  @Override
  public final void a(boolean disallowIntercept) {}
}

/*
 * Lets several listeners observe one bottom sheet, where the base behavior holds only a single
 * callback. Each constructor installs one internal callback with the base class. That callback
 * forwards every state change and slide event to the callbacks list in registration order. The
 * single-callback setter is blocked so the internal callback cannot be replaced.
 */
package net.ralvivik.riffcommon.ui;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the support library's BottomSheetBehavior, adding support for multiple callbacks.
 */
public class PlayerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Maps a sheet state to a slide offset: expanded gives 1, and every other state, including
     * collapsed and hidden, gives 0.
     */
    public static float stateToOffset(int state) {
        switch (state) {
            case STATE_EXPANDED: return 1f;
            default: return 0f;
        }
    }

    /**
     * Duplicates are allowed, so a callback added twice is notified twice, and removal takes out
     * one occurrence.
     */
    final List<BottomSheetCallback> callbacks = new ArrayList<>();

    public PlayerBottomSheetBehavior() { super(); initCallbacks(); }

    public PlayerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCallbacks();
    }

    private void initCallbacks() {
        // Goes through super because this class's own setter throws.
        super.setBottomSheetCallback(new BottomSheetCallback() {
            @Override public void onStateChanged(View bottomSheet, int newState) {
                int s = callbacks.size();
                for (int i = 0; i < s; i++) {
                    callbacks.get(i).onStateChanged(bottomSheet, newState);
                }
            }
            @Override public void onSlide(View bottomSheet, float slideOffset) {
                int s = callbacks.size();
                for (int i = 0; i < s; i++) {
                    callbacks.get(i).onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }

    public final void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    public final void removeBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public final void setBottomSheetCallback(BottomSheetCallback callback) {
        // Replacing the forwarding callback would cut off every registered listener, so this
        // always throws.
        throw new IllegalStateException("We should use addBottomSheetCallback instead of this");
    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Touch events are handled by the base behavior.
        return super.onTouchEvent(parent, child, event);
    }

}

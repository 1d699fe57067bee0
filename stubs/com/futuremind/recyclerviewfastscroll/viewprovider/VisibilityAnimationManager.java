// Stand-in for com.futuremind.recyclerviewfastscroll.viewprovider.VisibilityAnimationManager
// (recyclerviewfastscroll 0.2): shows a view by scaling it up from a pivot and hides it after a delay.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.view.View;

public class VisibilityAnimationManager {

    private static final long ANIMATION_DURATION = 200L;
    private static final long HIDE_DELAY = 1000L;

    private final View view;
    private final float pivotXRelative;
    private final float pivotYRelative;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(ANIMATION_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    };

    protected VisibilityAnimationManager(View view, float pivotXRelative, float pivotYRelative) {
        this.view = view;
        this.pivotXRelative = pivotXRelative;
        this.pivotYRelative = pivotYRelative;
        view.setVisibility(View.INVISIBLE);
    }

    public void show() {
        view.removeCallbacks(hideRunnable);
        view.animate().cancel();
        view.setPivotX(pivotXRelative * view.getMeasuredWidth());
        view.setPivotY(pivotYRelative * view.getMeasuredHeight());
        view.setVisibility(View.VISIBLE);
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIMATION_DURATION);
    }

    public void hide() {
        view.removeCallbacks(hideRunnable);
        view.postDelayed(hideRunnable, HIDE_DELAY);
    }

    /**
     * Unlike the library's Builder, this one takes no show or hide animators and no hide delay;
     * showing and hiding always scale and fade over 200 ms, with a fixed 1000 ms wait before
     * hiding.
     */
    public static class Builder {

        private final View view;
        private float pivotX = 0.5f;
        private float pivotY = 0.5f;

        public Builder(View view) {
            this.view = view;
        }

        /** Pivot of the scale animation, as a fraction of the view's width. */
        public Builder withPivotX(float pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        /** Pivot of the scale animation, as a fraction of the view's height. */
        public Builder withPivotY(float pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public VisibilityAnimationManager build() {
            return new VisibilityAnimationManager(view, pivotX, pivotY);
        }
    }
}

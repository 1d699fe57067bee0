/*
 * Draws a fixed-height divider below each visible RecyclerView child except the last. It is inset
 * by the list padding plus the given left and right padding, and follows each child's translation
 * and fade.
 */
package net.ralvivik.riffstudio.shared;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
  private final Drawable divider;
  private final int height;
  private final int leftPadding;
  private final int rightPadding;

  public DividerItemDecoration(int height, Drawable divider, int leftPadding, int rightPadding) {
    this.height = height;
    this.divider = divider;
    this.leftPadding = leftPadding;
    this.rightPadding = rightPadding;
  }

  @Override
  public final void onDrawOver(Canvas canvas, RecyclerView parent) {
    int left = parent.getPaddingLeft() + leftPadding;
    int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
    int childCount = parent.getChildCount();
    // Stops one short so no divider follows the last visible child; with zero or one child nothing
    // is drawn.
    for (int i = 0; i < childCount - 1; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Adding translationY keeps the divider under an item while it moves in an animation.
      int top = (int) child.getTranslationY() + child.getBottom() + params.bottomMargin;
      int bottom = top + height;
      divider.setBounds(left, top, right, bottom);
      // Matches the child's opacity; for example, alpha 0.5 gives 127.
      divider.setAlpha((int) (child.getAlpha() * 255));
      divider.draw(canvas);
    }
  }
}

/*
 * Item decoration that narrows the horizontal gap between neighbouring items by 8 dp. Even layout
 * positions get their right offset reduced, and odd positions their left.
 */
package net.ralvivik.riffstudio.shared;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class AlternatingSpacingDecoration extends RecyclerView.ItemDecoration {
  @Override
  public final void getItemOffsets(
      Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int childLayoutPosition = parent.getChildLayoutPosition(view);
    // NO_POSITION (-1) means the view has no layout position yet, so the offsets from super are
    // kept.
    if (childLayoutPosition < 0) {
      return;
    }
    if (childLayoutPosition % 2 == 0) {
      outRect.right -= DisplayUtils.dpToPx(8.0f);
    } else {
      outRect.left -= DisplayUtils.dpToPx(8.0f);
    }
  }
}

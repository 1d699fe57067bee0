package net.ralvivik.riffstudio.shared;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class AlternatingSpacingDecoration extends RecyclerView.h {
  @Override
  public final void a(
      Rect outRect, View view, RecyclerView parent, RecyclerView.u state) {
    super.a(outRect, view, parent, state);
    int childLayoutPosition = RecyclerView.e(view);
    // Negative positions keep the default offsets untouched.
    if (childLayoutPosition < 0) {
      return;
    }
    // Even and odd positions give up 8dp on opposite sides.
    if (childLayoutPosition % 2 == 0) {
      outRect.right -= DisplayUtils.dpToPx(8.0f);
    } else {
      outRect.left -= DisplayUtils.dpToPx(8.0f);
    }
  }
}

/*
 * Draws list dividers by delegating to a BaseDividerDecoration. Its getOffsets insets each divider
 * on the left by the item left padding and leaves nothing on the right. onDrawOver only hands the
 * canvas to that helper.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import net.ralvivik.riffplayer.R;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {
   private final BaseDividerDecoration divider;

   public ListDividerDecoration(RecyclerView recyclerView) {
      Context context = recyclerView.getContext();
      int leftPadding = context.getResources()
            .getDimensionPixelSize(R.dimen.item_divider_left_padding);
      // The padding is read once here and captured by the anonymous subclass. The offsets array
      // holds the left value at index 0 and the right value at index 1.
      divider = new BaseDividerDecoration(context) {
         @Override
         protected final boolean getOffsets(int[] offsets, RecyclerView.ViewHolder viewHolder) {
            // Uses the layout position when the adapter position is -1. If both are -1 no offsets are given.
            int adapterPosition = viewHolder.getAdapterPosition();
            if(adapterPosition == -1) {
               adapterPosition = viewHolder.getLayoutPosition();
            }
            if(adapterPosition == -1) return false;
            // Position 0 returns false, so the first row gets no offsets and no divider inset.
            if(adapterPosition == 0) return false;
            // left and right offsets
            offsets[0] = leftPadding;
            offsets[1] = 0;
            return true;
         }
      };
   }

   @Override
   public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {

      divider.drawDividers(canvas, recyclerView);
   }
}

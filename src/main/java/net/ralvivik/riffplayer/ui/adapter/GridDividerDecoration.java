/*
 * Adjusts spacing and draws dividers for a RecyclerView laid out by a GridLayoutManager.
 * getItemOffsets acts only on AlbumLargeViewHolder items and subtracts spacing according to their
 * column out of three. onDrawOver skips those items and header rows, and paints the divider
 * drawable under every other child. Both methods cast each view holder to BindingViewHolder. The
 * divider size and both paddings are read once in the constructor.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.items.AlbumLargeViewHolder;
import net.ralvivik.riffplayer.ui.items.TrackViewHolder;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class GridDividerDecoration extends RecyclerView.ItemDecoration {
   /**
    * Pixel sizes are computed once when the class loads. Each of the three columns loses about one
    * fullSpacing in total: column 0 on the right, column 1 split across both sides, and column 2
    * on the left.
    */
   private static final int fullSpacing = DisplayUtils.dpToPx(10.666667f),
                            sideSpacing = fullSpacing,
                            halfSpacing = DisplayUtils.dpToPx(5.3333335f);
   private final Drawable divider;
   private final int dividerThickness;

   private final int leftPadding;
   private final int albumTrackPadding;

   public GridDividerDecoration(Context context) {
      Resources resources = context.getResources();
      dividerThickness = resources.getDimensionPixelSize(R.dimen.divider_thickness);
      divider = ContextCompat.getDrawable(context, R.drawable.divider);

      leftPadding = resources
            .getDimensionPixelSize(R.dimen.item_divider_left_padding);
      albumTrackPadding = resources
            .getDimensionPixelSize(R.dimen.item_album_track_divider_padding);
   }

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);

      // A view being removed or not yet bound reports -1, and it keeps the default offsets.
      int index = parent.getChildAdapterPosition(view);
      if(index >= 0) {
         BindingViewHolder vh = (BindingViewHolder) parent.getChildViewHolder(view);

         if(!(vh instanceof AlbumLargeViewHolder)) {
            return;
         }

         GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
         // This is the column for a span count of 3. Any index above 1 falls into the last branch.
         int spanGroupIndex = layoutManager.getSpanSizeLookup().getSpanIndex(index, 3);

         if(spanGroupIndex == 0) {
            outRect.right -= fullSpacing;
         } else if(spanGroupIndex == 1) {
            outRect.left -= halfSpacing;
            outRect.right -= halfSpacing;
         } else {
            outRect.left -= sideSpacing;
         }
      }
   }

   @Override
   public final void onDrawOver(Canvas canvas, RecyclerView parent) {
      final int childCount = parent.getChildCount();
      // The loop stops one short of the last child, so the bottom-most laid-out child gets no
      // divider.
      for(int i = 0; i < childCount - 1; i++) {
         View child = parent.getChildAt(i);
         BindingViewHolder viewHolder = (BindingViewHolder) parent.getChildViewHolder(child);

         if(viewHolder instanceof MediaListAdapter.HeaderViewHolder) {
            continue;
         }
         if(viewHolder instanceof AlbumLargeViewHolder)
            continue;
         // Track rows use the album-track inset, and every other row uses the general item inset.
         int paddingLeft;
         if(viewHolder instanceof TrackViewHolder) {
            paddingLeft = albumTrackPadding;
         } else {
            paddingLeft = leftPadding;
         }

         final int left = paddingLeft + parent.getPaddingLeft();
         final int right = parent.getWidth() - parent.getPaddingRight();

         final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
         int translationY = (int) child.getTranslationY();
         float alpha = child.getAlpha();
         // The divider follows the child's translation and alpha, so it moves and fades with
         // animated items. For example, an alpha of 0.5 gives 127.
         final int top = child.getBottom() + params.bottomMargin + translationY;
         final int bottom = top + dividerThickness;
         divider.setBounds(left, top, right, bottom);
         divider.setAlpha((int) (alpha * 255));
         divider.draw(canvas);
      }
   }
}

/*
 * Draws a horizontal divider drawable across the bottom edge of visible RecyclerView rows, on top
 * of the row content. The drawable and its sizes are read from resources once in the constructor.
 * onDrawOver then reuses that one drawable for every row, resetting its bounds and alpha each
 * time. An optional filter, set from outside, decides which rows are skipped.
 */
package net.ralvivik.riffcommon.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffplayer.R;

/**
 * Item decoration drawing a divider below each list item except the last one.
 * Rows accepted by the optional filter get no divider.
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Returns true for a holder whose row should get no divider.
     */
    public interface ViewHolderFilter {
        boolean isExcluded(RecyclerView.ViewHolder holder);
    }

    /**
     * Null means no row is excluded. It is read on every draw, so a change shows on the next
     * redraw.
     */
    public ViewHolderFilter indicatorFilter;
    private final Drawable divider;
    private final int dividerThickness;
    private final int leftPadding;

    public DividerDecoration(Context context) {
        this(context, (byte) 0);
    }

    private DividerDecoration(Context context, byte placeholder) {
        Resources res = context.getResources();
        divider = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider);
        dividerThickness = res.getDimensionPixelSize(R.dimen.divider_thickness);
        leftPadding = res.getDimensionPixelOffset(R.dimen.item_divider_left_padding);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        // Stops one short of the child count. With no children s is -1 and nothing is drawn.
        for (int i = 0, s = parent.getChildCount() - 1; i < s; i++) {
            final View item = parent.getChildAt(i);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(item);
            if (indicatorFilter != null && indicatorFilter.isExcluded(holder)) {
                continue;
            }

            final int dividerLeft = leftPadding + parent.getPaddingLeft();
            final int dividerRight = parent.getWidth() - parent.getPaddingRight();

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) item.getLayoutParams();
            final int translationY = (int) item.getTranslationY();
            final float alpha = item.getAlpha();
            // Adding the bottom margin and translationY keeps the divider attached to a row moved
            // by an item animation, e.g. bottom 300, margin 8 and translationY -20 give a top of
            // 288.
            final int dividerTop = item.getBottom() + params.bottomMargin + translationY;
            final int dividerBottom = dividerTop + dividerThickness;

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            // Follows the row's alpha so the divider fades with it: alpha 0.5 becomes 127 after
            // truncation.
            divider.setAlpha((int) (255 * alpha));
            divider.draw(c);
        }
    }

}

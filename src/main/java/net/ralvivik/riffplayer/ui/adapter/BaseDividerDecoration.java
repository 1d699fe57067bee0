/*
 * Draws a divider drawable under visible RecyclerView children, and an overridable hook decides
 * the insets and which rows get one. Each draw call walks the children and asks getOffsets for
 * left and right insets. It then places a strip of the configured thickness just below the child's
 * bottom edge, following the child's vertical translation and alpha so a divider moves and fades
 * with an animated row. One two-element buffer is reused for every child.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffplayer.R;

public class BaseDividerDecoration {
    private final Drawable divider;
    private final int dividerHeight;
    /**
     * Scratch buffer filled by getOffsets, index 0 the left inset and index 1 the right; it is
     * reused for every child on every draw, so nothing is allocated per child.
     */
    private final int[] offsets = new int[2];

    public BaseDividerDecoration(Context context) {
        final Resources resources = context.getResources();
        dividerHeight =
                resources.getDimensionPixelSize(R.dimen.divider_thickness);
        divider = ContextCompat.getDrawable(context, R.drawable.divider);
    }

    public final void drawDividers(
            Canvas canvas,
            RecyclerView recyclerView) {
        final int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = recyclerView.getChildAt(i);
            final RecyclerView.ViewHolder holder =
                    recyclerView.getChildViewHolder(child);

            // A false return skips the child, and any values left in the buffer are ignored.
            if (!getOffsets(offsets, holder)) continue;
            final int left = child.getLeft() + offsets[0];
            final int right = child.getRight() - offsets[1];
            final int translationY = (int) child.getTranslationY();
            final float alpha = child.getAlpha();
            // Translation is added so the divider tracks the row during item animations; bottom
            // 200 with translationY -12.7 gives top 188, since the cast truncates toward zero.
            final int top = child.getBottom() + translationY;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            // Alpha in 0..1 is scaled to the drawable's 0..255 range; 0.5 gives 127.
            divider.setAlpha((int) (alpha * 255));
            divider.draw(canvas);
        }
    }

    // Fills the left and right insets of the divider; returns whether a divider is drawn below the holder.
    protected boolean getOffsets(
            final int[] result,
            final RecyclerView.ViewHolder holder) {
        result[0] = 0;
        result[1] = 0;
        return true;
    }
}

/*
 * Paints a bar in the primary color over the row at the playing position, with its size taken from
 * dimension resources. setPlayingPosition stores the position and asks the list to redraw its
 * decorations; onDrawOver then places the bar at the left edge for even positions and the right
 * edge for odd ones, spanning the row's art strip inset by the padding.
 */
package net.ralvivik.riffstudio.main.master.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffplayer.R;

/**
 * Draws an indicator beside the playing setlist.
 */
public final class SelectionDecorator extends RecyclerView.ItemDecoration {

    private final Rect indicatorRect = new Rect();
    private final Paint paint = new Paint();
    private final int indicatorWidth;
    private final int indicatorPadding;
    private final RecyclerView recyclerView;
    private final int[] location = new int[2];
    /**
     * Starts at 0, so the first row is marked until a position is set; a negative value, or one at
     * or past the adapter's count, hides the bar.
     */
    private int playingPosition;

    public SelectionDecorator(Context context, RecyclerView recyclerView) {

        this.recyclerView = recyclerView;

        Resources res = context.getResources();
        indicatorWidth = res.getDimensionPixelSize(R.dimen.playing_indicator_width);
        indicatorPadding = res.getDimensionPixelSize(R.dimen.playing_setlist_indicator_padding);
        paint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setPlayingPosition(int playingPosition) {

        this.playingPosition = playingPosition;
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {

        if (playingPosition < 0 || playingPosition >= parent.getAdapter()
                .getItemCount()) {
            return;
        }

        final View child = parent.getLayoutManager().findViewByPosition(playingPosition);
        // Positions scrolled off screen have no view, so nothing is drawn for them.
        if (child == null) {
            return;
        }

        // Even positions get the indicator on the left, odd ones on the right.
        int x0, x1;
        if (playingPosition % 2 == 0) {
            x0 = parent.getPaddingLeft();
            x1 = x0 + indicatorWidth;
        } else {
            // Example: a width of 1080, right padding of 16 and indicator width of 8 give x1 =
            // 1064 and x0 = 1056.
            x1 = parent.getMeasuredWidth() - parent.getPaddingRight();
            x0 = x1 - indicatorWidth;
        }

        recyclerView.getLocationOnScreen(location);
        int recyclerViewY = location[1];

        final View art = child.findViewById(R.id.artStrip);
        art.getLocationOnScreen(location);
        // Both screen lookups write into the same location array; subtracting the list's y gives a
        // list-relative top. With the art at screen y 300, the list at 200, padding 4 and height
        // 100, y0 = 104 and y1 = 196.
        int y0 = location[1] - recyclerViewY + indicatorPadding;
        int y1 = y0 + art.getMeasuredHeight() - indicatorPadding * 2;

        indicatorRect.set(x0, y0, x1, y1);
        c.drawRect(indicatorRect, paint);
    }
}

/*
 * Paints a small bar in the primary color at the left padding edge of a RecyclerView, vertically
 * centered on a given row view. Sizes and color are read once from resources. drawIndicator redoes
 * the geometry on every call, using the canvas of the current draw pass.
 */
package net.ralvivik.riffcommon.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffplayer.R;

public final class PlayingIndicator {

    private final Paint paint;
    /**
     * Reused on every call to avoid allocating during drawing, so each call overwrites it.
     */
    private final Rect bounds = new Rect();
    private final RecyclerView recyclerView;
    private final int indicatorHeight;
    private final int indicatorWidth;

    public PlayingIndicator(RecyclerView recyclerView) {
        paint = new Paint();
        this.recyclerView = recyclerView;
        Context context = recyclerView.getContext();
        Resources res = context.getResources();
        indicatorHeight = res.getDimensionPixelSize(R.dimen.playing_song_indicator_height);
        indicatorWidth = res.getDimensionPixelSize(R.dimen.playing_indicator_width);
        paint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void drawIndicator(Canvas canvas, View view) {
        final int dividerLeft = recyclerView.getPaddingLeft();
        int dividerRight = dividerLeft + indicatorWidth;
        int viewHeight = view.getBottom() - view.getTop();
        // Centers the bar on the row and follows its vertical animation offset: top 200, bottom
        // 300 and bar height 40 give 200 + 30 + 0 = 230, so the bar spans 230 to 270.
        int offsetY = (int) (view.getTop() + (viewHeight-indicatorHeight)/2f + view.getTranslationY());
        int dividerTop = offsetY, dividerBottom = dividerTop + indicatorHeight;
        bounds.set(dividerLeft, dividerTop, dividerRight, dividerBottom);
        canvas.drawRect(bounds, paint);
    }

}

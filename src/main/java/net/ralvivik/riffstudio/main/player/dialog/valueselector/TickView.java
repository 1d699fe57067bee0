/*
 * Draws the tick marks above a PowerSeekBar's track from the three values passed to setTicks: a
 * tick count, the index of the tick drawn with the main paint, and a snap flag. onDraw spreads
 * tickCount equal intervals across the width inside the padding. Every mark is drawn upward from
 * just above the vertical middle.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class TickView extends View {
    /**
     * Main ticks reach 12dp above the middle and regular ticks 9dp; both stop 4dp above it.
     */
    private static final int mainTickSpacing = DisplayUtils.dpToPx(12);
    private static final int regularTickSpacing = DisplayUtils.dpToPx(4);

    private final Paint mainPaint = new Paint();
    private final Paint regularPaint = new Paint();

    private int tickCount;
    private int valueIndex;
    private boolean snapToCheckpoints;

    public TickView(Context context) {
        super(context, null, 0);
        Resources resources = context.getResources();
        regularPaint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.value_selector_regular_tick));
        regularPaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.selector_value_regular_tick_thickness));
        mainPaint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.value_selector_main_tick));
        mainPaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.selector_value_main_tick_thickness));
    }

    public final void setTicks(final int tickCount, final int valueIndex, final boolean snap) {
        this.tickCount = tickCount;
        this.valueIndex = valueIndex;
        this.snapToCheckpoints = snap;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getMeasuredWidth();
        // Subtracting one pixel puts the last tick at width - paddingRight - 1, the last pixel
        // column inside the padding.
        int graduatedWidth = width - paddingLeft - paddingRight - 1;
        int middle = ((getBottom() - getTop()) / 2);
        int regularTop = middle - regularTickSpacing;

        float regularEnd = middle - (mainTickSpacing * 3) / 4;
        float mainEnd = middle - mainTickSpacing;

        float x = paddingLeft;
        float step = ((float) graduatedWidth) / (float)this.tickCount;

        // Without snapping, only three main ticks are drawn: at the start, at valueIndex and at
        // the end.
        if (!snapToCheckpoints) {
            canvas.drawLine(x, mainEnd, x, regularTop, mainPaint);
            x += valueIndex * step;
            canvas.drawLine(x, mainEnd, x, regularTop, mainPaint);
            x = paddingLeft + graduatedWidth;
            canvas.drawLine(x, mainEnd, x, regularTop, mainPaint);
            return;
        }

        canvas.drawLine(x, mainEnd, x, regularTop, mainPaint);

        // Example with tickCount 5 and valueIndex 2: main tick at 0, regular at 1, main at 2,
        // regular at 3 and 4, main at 5 steps. With valueIndex 0 this loop does not run and the
        // value tick is drawn over the start tick.
        for (int i = 1; i <= valueIndex - 1; i++) {
            x += step;
            canvas.drawLine(x, regularEnd, x, regularTop, regularPaint);
        }
        // x is recomputed from paddingLeft rather than accumulated, so it lands on valueIndex even
        // when the loop above did not run.
        x = paddingLeft + valueIndex * step;
        canvas.drawLine(x, mainEnd, x, regularTop, mainPaint);

        for (int i = valueIndex + 1; i <= tickCount - 1; i++) {
            x += step;
            canvas.drawLine(x, regularEnd, x, regularTop, regularPaint);
        }
        x += step;
        canvas.drawLine(x, mainEnd, x, regularTop, mainPaint);
    }
}

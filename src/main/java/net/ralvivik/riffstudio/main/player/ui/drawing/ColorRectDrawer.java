package net.ralvivik.riffstudio.main.player.ui.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A Drawer which fills the rectangle with a full color provided by a {@link Paint}.
 */
public final class ColorRectDrawer implements RectDrawer {

    /**
     * The Paint is stored as given and reused on every draw, so changing it later changes what
     * this drawer paints.
     */
    private final Paint paint;

    /**
     * @param paint A Paint object with a defined color.
     */
    public ColorRectDrawer(Paint paint) {
        this.paint = paint;
    }

    /**
     * Draws the rectangle, filling it with a solid color.
     *
     * @param canvas A {@link Canvas} on which to draw the {@link Rect}.
     * @param rect   The {@link Rect} to draw.
     */
    @Override
    public final void draw(Canvas canvas, Rect rect) {
        canvas.drawRect(rect, paint);
    }

}

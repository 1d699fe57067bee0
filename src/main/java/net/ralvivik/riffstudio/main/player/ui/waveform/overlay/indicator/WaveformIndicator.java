/*
 * Base for waveform overlay markers. Each subclass reports its size and an anchor offset.
 * positionAt combines the two into a rect that puts the anchor on a given point. Callers are
 * expected to copy such a rect into bounds and then call updateBounds. Alpha is stored here and
 * pushed to subclasses through updateAlpha.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public abstract class WaveformIndicator {

    /**
     * Where the indicator draws; subclasses read this in updateBounds and draw.
     */
    public final Rect bounds = new Rect();

    protected abstract void getSize(/* output */ Point size);

    public abstract void updateBounds();

    // Computes the rect that places the indicator's anchor on the given position.
    public final void positionAt(final Point position, final Rect dest) {
        // The width and height are copied out before getAnchorOffset reuses the same shared point.
        // Example: size 40x30, offset (5,0), position (100,200) gives the rect (95,170,135,200).
        getSize(scratchPoint);
        final int width = scratchPoint.x;
        final int height = scratchPoint.y;
        getAnchorOffset(scratchPoint);
        final int offsetX = scratchPoint.x;
        final int offsetY = scratchPoint.y;
        dest.set(position.x - offsetX,
                 position.y - height + offsetY,
                 position.x - offsetX + width,
                 position.y - height + offsetY + height);
    }

    /* output */ public abstract void getAnchorOffset(Point offset);

    /**
     * Shared by every instance, so positionAt relies on being called from one thread at a time.
     */
    private static final Point scratchPoint = new Point();

    /**
     * Package-visible opacity in 0..1 that subclasses read when applying colours.
     */
    float alpha;

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
        updateAlpha();
    }

    abstract void updateAlpha();

    public abstract void draw(Canvas canvas);
}

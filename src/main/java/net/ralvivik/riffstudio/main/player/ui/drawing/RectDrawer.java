package net.ralvivik.riffstudio.main.player.ui.drawing;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Interface for classes that can render a {@link Rect} on a {@link Canvas}.
 */
public interface RectDrawer {
    /**
     * Draws the specified {@link Rect} on the {@link Canvas}.
     *
     * @param canvas A {@link Canvas} on which to draw the specified {@link Rect}.
     * @param rect   The {@link Rect} to draw.
     */
    void draw(Canvas canvas, Rect rect);
}

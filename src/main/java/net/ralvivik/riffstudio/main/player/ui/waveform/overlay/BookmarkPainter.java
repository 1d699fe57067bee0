/*
 * Groups what the overlay draws markers with: the painter selector, the arrow icons, and outline
 * and loop-marker paints, both null here so onDraw skips those shapes.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;

public final class BookmarkPainter {

    final PainterSelector painters;
    final BookmarkIcons icons;
    final Paint loopMarkerPaint;
    final Paint outlinePaint;
    static final Point tmpPoint = new Point();

    public BookmarkPainter(Context context, PainterSelector painters) {
        this.painters = painters;
        this.icons = new BookmarkIcons(context);
        this.loopMarkerPaint = null;
        this.outlinePaint = null;
    }
}

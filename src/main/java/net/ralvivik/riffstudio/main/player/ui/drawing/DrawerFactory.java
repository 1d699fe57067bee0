package net.ralvivik.riffstudio.main.player.ui.drawing;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

/**
 * Each call builds a new Paint, so drawers made from the same color resource never share one.
 */
public final class DrawerFactory {

    /**
     * Creates a RectDrawer which draws a rectangle filled with
     * the specified color resource.
     *
     * @param c     A Context.
     * @param resId A color resource to use as fill color.
     * @return An instance of RectDrawer.
     */
    public static RectDrawer create(Context c, int resId) {
        Paint p = new Paint();
        p.setColor(ContextCompat.getColor(c, resId));
        return new ColorRectDrawer(p);
    }

}

/*
 * Copies the current drawing of another view into a bitmap and shows that bitmap as this view's
 * background. mirror() sizes the bitmap to the source view, draws the source into it, and wraps it
 * in a new BitmapDrawable. The bitmap is kept in a field and reused across calls while the size
 * stays the same.
 */
package net.ralvivik.riffstudio.shared.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

/**
 * Draws a snapshot of another view and uses it as this view's background.
 */
public class MirrorView extends View  {

    // ui
    private Bitmap mirrorBitmap;

    public MirrorView(Context context) {
        this(context, null);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Snapshots the source view at the time of the call. Later changes to the source are not shown
     * until mirror() is called again.
     */
    public final void mirror(View viewToMirror) {
        int viewSurfWidth  = viewToMirror.getWidth();
        int viewSurfHeight = viewToMirror.getHeight();
        // A view that has not been laid out yet reports 0 for width or height. In that case the
        // problem is reported and the current background is left unchanged.
        if (viewSurfWidth > 0 && viewSurfHeight > 0) {
            prepareBitmap(viewSurfWidth, viewSurfHeight);
            final Canvas canvas = new Canvas(mirrorBitmap);
            viewToMirror.draw(canvas);
            // The new drawable wraps the same bitmap that is kept in the field. A later mirror()
            // at the same size therefore redraws into the bitmap that is already being shown.
            setBackground(new BitmapDrawable(getResources(), mirrorBitmap));
        } else {
            logging.core.Logger.report(
                    ReportedException.newFormatted(
                            "mirror - view to mirror doesn't have dimensions yet - width=%d, height=%d",
                            viewSurfWidth, viewSurfHeight
                    )
            );
        }
    }

    /**
     * Makes a bitmap at the requested size. A new ARGB_8888 bitmap is created on the first call or
     * when either dimension changes; otherwise the old one is cleared so earlier pixels can't show
     * through transparent parts of the new drawing.
     */
    private void prepareBitmap(int width, int height) {
        if (mirrorBitmap == null
                || mirrorBitmap.getWidth() != width || mirrorBitmap.getHeight() != height) {
            mirrorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // eraseColor() actually makes it transparent
            mirrorBitmap.eraseColor(Color.TRANSPARENT);
        }
    }
}

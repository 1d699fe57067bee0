/*
 * Draws the tintable no-cover drawable over the primary color into a new 256 by 256 ARGB bitmap on
 * each call to create.
 */
package net.ralvivik.riffstudio.shared.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import net.ralvivik.riffplayer.R;

/**
 * The cover shown for songs that have none, as a bitmap for places that take no drawable.
 */
public final class PlaceholderImages {

    private static final int SIDE_PX = 256;

    private PlaceholderImages() {
    }

    public static Bitmap create(Context context) {
        final Drawable cover = ContextCompat.getDrawable(context, R.drawable.no_cover_tintable);
        final Bitmap bitmap = Bitmap.createBitmap(SIDE_PX, SIDE_PX, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The background is filled first, so any transparent part of the cover shows the primary
        // color.
        canvas.drawColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // A drawable's bounds start empty, so they must be set for the cover to fill the whole
        // square.
        cover.setBounds(0, 0, SIDE_PX, SIDE_PX);
        cover.draw(canvas);
        return bitmap;
    }
}

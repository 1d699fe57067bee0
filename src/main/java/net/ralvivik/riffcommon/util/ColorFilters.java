/*
 * Builds a filter that greyscales an image and tints it toward a color. preConcat makes the
 * greyscale step run first, then the channel scale, then the halving plus offset.
 */
package net.ralvivik.riffcommon.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public final class ColorFilters {

    public static ColorMatrixColorFilter tintFilter(int color) {
        ColorMatrix greyscale = new ColorMatrix();
        greyscale.setSaturation(0f);

        // Only the RGB bytes are used; the color's alpha is ignored.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        ColorMatrix colorScale = new ColorMatrix();
        colorScale.setScale(r, g, b, 1f);
        colorScale.preConcat(greyscale);

        // Each channel becomes half the scaled grey plus 75% of the tint: for pure red, black
        // gives red 191.25 and white clamps to 255.
        ColorMatrix filter = new ColorMatrix(new float[] {
                .5f, 0f, 0f, 0f, r*255f*.75f,
                0f, .5f, 0f, 0f, g*255f*.75f,
                0f, 0f, .5f, 0f, b*255f*.75f,
                0f, 0f, 0f, 1f, 0f,
        });
        filter.preConcat(colorScale);

        return new ColorMatrixColorFilter(filter);
    }

}

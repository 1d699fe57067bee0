/*
 * Loads the two arrow icons drawn beside a hovered bookmark, tinted once, and computes where and
 * how opaque to draw them from the marker's bounds and hover progress. Sizes are converted from dp
 * once when the class loads.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class BookmarkIcons {

    private static final int iconSize = DisplayUtils.dpToPx(18f);
    private static final int edgeGap  = DisplayUtils.dpToPx(8f);
    private static final int trackHeight = DisplayUtils.dpToPx(28f);
    /**
     * Shared scratch rect that the overlay fills with positionIcon just before drawing an arrow.
     */
    static final Rect scratchRect = new Rect();

    final Drawable forwardsIcon;
    final Drawable backwardsIcon;

    public BookmarkIcons(Context context) {
        this.forwardsIcon  = loadTintedIcon(context, R.drawable.ic_move_bookmark_forwards);
        this.backwardsIcon = loadTintedIcon(context, R.drawable.ic_move_bookmark_backwards);
    }

    private static Drawable loadTintedIcon(Context context, int icon) {
        // mutate() gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        VectorDrawableCompat drawable = (VectorDrawableCompat) DisplayUtils
                .getVectorDrawable(context, icon).mutate();
        drawable.setTint(ContextCompat.getColor(context, R.color.storm));
        return drawable;
    }

    /**
     * @param drawBounds a reference to the tight bounds that the
     * icon should inhabit, has a fixed width.
     * @param referenceBounds bounds of the marker that
     * the move indicators are based on.
     * @param forwards draw on right or left side of the marker
     */
    static void positionIcon(Rect drawBounds, Rect referenceBounds, boolean forwards) {
        // Centers the icon on a track of trackHeight centered in the marker: with dp equal to px,
        // top 100 and height 60 give bottom round(100 + 16 + 9) = 125 and top 107.
        drawBounds.bottom = Math.round(referenceBounds.top + (referenceBounds.height() - trackHeight) / 2f + (iconSize / 2f));
        drawBounds.top = drawBounds.bottom - iconSize;
        if (forwards) {
            drawBounds.left = referenceBounds.right + edgeGap;
            drawBounds.right = drawBounds.left + iconSize;
        } else {
            drawBounds.right = referenceBounds.left - edgeGap;
            drawBounds.left = drawBounds.right - iconSize;
        }
    }

    /**
     * Opacity has a floor of 0.25 at progress 0 and is full from 0.75 up, e.g. 0.5 gives 0.75;
     * both branches agree at 0.75.
     */
    static float alphaForProgress(float progress) {
        if (progress > 3f/4f) {
            return 1f;
        }
        return progress + 1f/4f;
    }
}

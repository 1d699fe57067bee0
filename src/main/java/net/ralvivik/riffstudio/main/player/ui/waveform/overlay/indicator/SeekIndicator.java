/*
 * Shows a vector drawable as the seek marker on the waveform. The drawable's own size is the
 * indicator size, and it is drawn into the inherited bounds. Alpha is mapped from 0..1 to the
 * drawable's 0..255 range.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class SeekIndicator extends WaveformIndicator {

    private final Drawable drawable;

    /**
     * In positionAt the bottom lands at position.y plus 2dp, so the anchor point sits 2dp above
     * the bottom edge and 16dp in from the left.
     */
    private static final Point anchorOffset = new Point(
            DisplayUtils.dpToPx(16),
            DisplayUtils.dpToPx(2)
    );

    @Override
    public void getAnchorOffset(/* out */ Point offset) {
        offset.set(anchorOffset.x, anchorOffset.y);
    }

    @Override
    protected void getSize(/* output */ final Point size) {
        size.set(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void updateBounds() {
        // The drawable draws into whatever bounds were set last, so this call must follow every
        // change to bounds.
        drawable.setBounds(bounds);
    }

    @Override
    void updateAlpha() {
        // Truncating cast: alpha 0.5 gives 127.
        drawable.setAlpha((int) (alpha * 255));
    }

    public SeekIndicator(final Context context) {
        this.drawable = DisplayUtils.getVectorDrawable(context, R.drawable.ic_last_seek_indicator);
    }

    public void draw(final Canvas canvas) {
        drawable.draw(canvas);
    }

}

/*
 * Maps a bookmark's type to one of two reusable indicators and configures it from the marker and
 * overlay state. The layout and onDraw each call it for a marker right before using the result,
 * since one indicator instance serves many markers.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay;

import android.content.Context;

import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator.LabelIndicator;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator.SeekIndicator;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator.WaveformIndicator;
import net.ralvivik.riffstudio.player.Bookmark;

public final class PainterSelector {

    private final LabelIndicator defaultPainter;
    private final SeekIndicator typeTwoPainter;

    public PainterSelector(Context context) {
        typeTwoPainter = new SeekIndicator(context);
        defaultPainter = new LabelIndicator(context);
    }

    /**
     * Picks the indicator for the given bookmark and configures it.
     */
    public final WaveformIndicator selectPainter(WaveformOverlay.OverlayState state, WaveformOverlay.BookmarkState marker) {
        WaveformIndicator result;
        Bookmark bookmark = marker.bookmark;
        // Types 0, 3 and 4 share the label indicator and type 2 uses the seek indicator; any other
        // type throws, so callers filter types first.
        switch (bookmark.type) {
            case 0:
            case 3:
            case 4:
                result = defaultPainter;
                break;
            case 2:
                result = typeTwoPainter;
                break;
            default:
                throw new IllegalStateException("not a valid type to setup");
        }

        if (result instanceof LabelIndicator) {
            defaultPainter.setText(bookmark.label);
            // Mode 0 for labels longer than one character, mode 1 for a single character.
            defaultPainter.setFontSizeMode(bookmark.label.length() > 1 ? 0 : 1);
            defaultPainter.setProgress(marker.selected ? state.overlayProgress : 0);
            defaultPainter.setTimecode(bookmark.position);
            defaultPainter.setHighlighted(marker.loopPoint);
        }
        // Unselected markers fade to 0.25 as the overlay appears, and the appear scale caps alpha:
        // overlay progress 0.6 gives 0.55, and a scale of 0.3 lowers that to 0.3.
        float alpha = (marker.selected ? 1 : 1 - state.overlayProgress * 0.75f);
        result.setAlpha(Math.min(marker.scale, alpha));
        return result;
    }
}

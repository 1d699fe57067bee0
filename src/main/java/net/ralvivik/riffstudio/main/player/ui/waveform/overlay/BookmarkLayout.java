/*
 * Positions each bookmark marker above the waveform and writes the result into the marker's bounds
 * for the overlay to draw. Bookmarks are sorted by time; hidden ones get an empty rect, and
 * visible ones are anchored above the highest nearby bar, sized by their configured indicator,
 * then pushed upward until they clear earlier markers. Selecting a painter also configures the
 * shared indicator, so it is used for positioning before the next marker is selected.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator.LabelIndicator;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator.WaveformIndicator;

/**
 * Lays out the indicators prepared by the painter selector.
 * Takes care of their positions, which are then drawn by the overlay.
 */
public final class BookmarkLayout {

    /**
     * Orders by playback position so markers are placed in time order; equal positions keep their
     * map order because Collections.sort is stable.
     */
    static final class BookmarkOrderComparator implements Comparator<WaveformOverlay.BookmarkState> {

        @Override
        public final int compare(WaveformOverlay.BookmarkState lhs, WaveformOverlay.BookmarkState rhs) {
            return Long.compare(lhs.bookmark.position, rhs.bookmark.position);
        }
    }



    private static final Point scratchPoint = new Point();
    private static final Rect  scratchRect = new Rect();
    private static final BookmarkOrderComparator orderComparator = new BookmarkOrderComparator();

    /**
     * Hidden markers get this rect, and onDraw skips any marker whose bounds equal it.
     */
    public static final Rect  emptyRect = new Rect();

    private final int verticalOffset, bookmarkSpacing;

    private final PainterSelector painterSelector;

    public BookmarkLayout(Context context, PainterSelector painterSelector) {
        this.painterSelector = painterSelector;
        Resources res = context.getResources();
        this.verticalOffset = res.getDimensionPixelSize(R.dimen.bookmark_hover_vertical_offset);
        this.bookmarkSpacing = res.getDimensionPixelSize(R.dimen.bookmark_spacing);
    }

    public final void layoutBookmarks(WaveformOverlay.OverlayState state) {
        if (state.bookmarks.isEmpty()) return;
        // A copy is sorted, so the overlay's map keeps its own order.
        final ArrayList<WaveformOverlay.BookmarkState> sorted = new ArrayList<>();
        for (int i = 0, size = state.bookmarks.size(); i < size; i++) {
            sorted.add(state.bookmarks.valueAt(i));
        }
        Collections.sort(sorted, orderComparator);
        final ArrayList<Rect> positionedCenters = new ArrayList<>();
        for (int i = 0, size = sorted.size(); i < size; i++) {
            WaveformOverlay.BookmarkState bookmark = sorted.get(i);
            boolean show;
            // Type 0 shows only in interface mode 0, types 2 to 4 only in mode 1, and every other
            // type never, which also keeps selectPainter from throwing on them.
            switch (bookmark.bookmark.type) {
                case 0:
                    show = state.interfaceMode == 0;
                    break;
                case 2:
                case 3:
                case 4:
                    show = state.interfaceMode == 1;
                    break;
                default:
                    show = false;
                    break;
            }
            if (!show) {
                bookmark.bounds.set(emptyRect);
            }
            else {
                WaveformIndicator painter = painterSelector.selectPainter(state, bookmark);
                // Fraction of the song, e.g. 30 s of 120 s gives 0.25, later scaled by the
                // waveform's total pixel width.
                float position = ((float) bookmark.bookmark.position / state.totalDuration);

                if (bookmark.bookmark.type == 0) {
                    // aligned above the full bar height
                    scratchPoint.x = Math.round(position * state.waveform.getTotalWidth());
                    scratchPoint.y = Math.round(state.waveform.scrollX
                            - state.waveform.maxBarHeight
                            - verticalOffset);
                }
                else {
                    computeBarPoint(state, position, scratchPoint);
                }
                // positionAt turns the anchor point into the indicator's rect in scratchRect.
                painter.positionAt(scratchPoint, scratchRect);
                placeWithoutOverlap(positionedCenters   , scratchRect);
                bookmark.bounds.set(scratchRect);
                // A copy grown by bookmarkSpacing on every side is recorded, so later markers keep
                // at least that gap from this one.
                Rect spaced = new Rect(bookmark.bounds);
                spaced.inset(-bookmarkSpacing, -bookmarkSpacing);
                positionedCenters.add(spaced);
            }
        }
    }

    private static void placeWithoutOverlap(ArrayList<Rect> positioned, Rect rect) {
        final ArrayList<Rect> tmp = new ArrayList<>();
        for (int i = 0, size = positioned.size(); i < size; i++) {
            // Rects ending left of the new one are removed from the shared list, so neither this
            // marker nor any later one tests against them again.
            if (positioned.get(i).right < rect.left) {
                tmp.add(positioned.get(i));
            }
        }
        positioned.removeAll(tmp);
        Rect conflicting;
        while ((conflicting = findOverlapping(positioned, rect)) != null) {
            // Moves the rect up until its bottom meets the conflict's top; Rect.intersects ignores
            // touching edges, so the loop moves on to the next overlap, stacking markers upward.
            rect.offset(0, conflicting.top - rect.bottom);
        }
        if (rect.top < 0) {
            rect.offset(0, -((rect.height() + rect.top) - LabelIndicator.bottomMargin));
        }
    }

    /**
     * Returns the first intersecting rect in placement order, or null.
     */
    private static Rect findOverlapping(ArrayList<Rect> positioned, Rect reference) {
        for (int i = 0, size = positioned.size(); i < size; i++) {
            if (Rect.intersects(reference, positioned.get(i))) {
                return positioned.get(i);
            }
        }
        return null;
    }

    /**
     * Anchors a marker over the tallest of up to nine bars around its position, so it clears the
     * local peak rather than the global one.
     */
    private void computeBarPoint(WaveformOverlay.OverlayState state, float progress, Point tmp) {
        final int radius = 4;
        int totalBarCount = state.waveform.getSampleCount();
        // E.g. 100 bars at progress 0.5 give middle 50 and bars 46 to 54; with no bars, first is 0
        // and last -1, so the loop is skipped and the height stays 0.
        int middleIdx = (int) (totalBarCount * progress);
        float maxHeight = 0.f;
        float curBarHeight;
        for (int first = Math.max(0, middleIdx - radius),
             last  = Math.min(totalBarCount - 1, middleIdx + radius); first <= last; first++) {
            // Unfilled bars return -2 and never beat the starting 0.
            if ((curBarHeight = state.waveform.getBarHeight(first, state.nowNanos)) > maxHeight) {
                maxHeight = curBarHeight;
            }
        }

        // Converts the relative height to pixels.
        maxHeight *= state.waveform.maxBarHeight;
        tmp.x = Math.round(state.waveform.getTotalWidth() * progress);
        tmp.y = Math.round(
                state.waveform.scrollX
                        - maxHeight
                        - verticalOffset);
    }
}

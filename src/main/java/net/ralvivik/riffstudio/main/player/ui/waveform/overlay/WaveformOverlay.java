/*
 * A ViewGroup that draws bookmark markers over the waveform and turns taps on them into a
 * selection. OverlayState is shared with the layout and the painter selector: setters update it
 * and call relayoutBookmarks, and onDraw reads it and stamps the time that bar heights use. A
 * touch is taken over only when its down event lands on a bookmark; on release the tap listener
 * decides whether that bookmark becomes the single selected one. Selecting fades the overlay in,
 * and collapseHover fades it out and then clears the selection. Appear, hover and overlay fades
 * run on ValueAnimators that invalidate on every frame.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformSampler;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator.WaveformIndicator;
import net.ralvivik.riffstudio.player.Bookmark;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * A View to show markers at given points in time along with a touch interface.
 * Markers are placed above the highest nearby waveform bar.
 */
public class WaveformOverlay extends ViewGroup {


    /**
     * Per-bookmark view state; animator holds whichever hover or appear animation was started
     * last, and bounds are written by the layout.
     */
    public static final class BookmarkState {
        public Bookmark bookmark;
        public boolean loopPoint;
        Animator animator;
        /**
         * scale runs from 0 to 1 during the appear animation and caps alpha; hoverOffset runs from
         * plus or minus 1 to 0, and its sign picks the arrow side.
         */
        float scale, hoverOffset;
        boolean selected;
        Rect bounds;

        public BookmarkState(Bookmark bookmark) {
            this.bookmark = bookmark;
            this.scale = 1.f;
            this.bounds = new Rect();
        }
    }

    public static final class OverlayState {
        WaveformSampler waveform;
        int interfaceMode;
        /**
         * nowNanos holds the time of the latest draw, which a layout run between draws reuses for
         * bar heights.
         */
        long totalDuration, nowNanos;
        /**
         * Keyed by bookmark id.
         */
        public final ArrayMap<String, BookmarkState> bookmarks;
        /**
         * At exactly 1 collapseHover can start the fade-out, and at exactly 0 a tap starts the
         * fade-in.
         */
        float overlayProgress; // animates the overlay's visibility

        OverlayState() {
            this.bookmarks = new ArrayMap<>();
        }
    }


    /**
     * Each side of a marker's hit area extends this far past its bounds.
     */
    private static final int scaledHitSlop = DisplayUtils.dpToPx(16f);
    private static final Rect  scratchRect  = new Rect();
    private static final Point scratchPoint = new Point();

    public final OverlayState  state;
    private final BookmarkPainter painter;
    private final BookmarkLayout  layout;

    public int bookmarkMoveInterval;

    /**
     * Set by a down event on a bookmark and cleared on up or cancel; while it is false,
     * onTouchEvent ignores events.
     */
    private boolean dragging;

    private Animator visibilityAnimator;

    private BookmarkTapListener tapListener;

    public WaveformOverlay(Context context) {
        this(context, null);
    }

    public WaveformOverlay(Context c, AttributeSet a) {
        this(c, a, 0);
    }

    public WaveformOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.state = new OverlayState();

        // painting behavior
        PainterSelector selector = new PainterSelector(context);
        painter = new BookmarkPainter(context, selector);
        // layout behavior
        layout = new BookmarkLayout(context, selector);

        setWillNotDraw(false);
    }

    public void setBookmarkTappedListener(BookmarkTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No children are laid out; only the bookmark positions are computed.
        relayoutBookmarks();
    }

    public final void setWaveform(WaveformSampler waveform, long duration) {
        this.state.waveform      = waveform;
        this.state.totalDuration = duration;
        // The width follows the waveform, so a new measure pass runs and onLayout repositions the
        // markers.
        requestLayout();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The finally block still runs on this early return.
            if (!dragging) {
                return false;
            }
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                WaveformOverlay.OverlayState state = this.state;
                if (state.waveform != null) {
                    BookmarkState tapped = findBookmarkAt(state, event.getX(), event.getY());
                    if (tapped != null && tapListener.onBookmarkTapped(tapped.bookmark)) {
                        // the listener may reject the tap
                        BookmarkState prev;
                        // Selection is exclusive: every other marker is deselected.
                        for (int i = 0, size = state.bookmarks.size(); i < size; i++) {
                            if ((prev = state.bookmarks.valueAt(i)) == tapped) continue;
                            prev.selected = false;
                        }
                        tapped.selected = true;
                        // Only a fully hidden overlay is animated in; a tap during a fade leaves
                        // that fade running.
                        if (state.overlayProgress == 0.f) {
                            animateOverlay(true, null);
                        }
                        invalidate();
                    }
                }
            }
        } finally {
            // Reset on up and cancel even after the early return, so the flag never carries over
            // into the next gesture.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ||
                    (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
        }
        return true;
    }

    // intercepts touches that start on a bookmark
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        WaveformOverlay.OverlayState state = this.state;
        // Only down events are checked, and findBookmarkAt skips selected markers, so a down on
        // the already selected one is not intercepted.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN &&
                state.waveform != null && findBookmarkAt(state, event.getX(), event.getY()) != null) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        // Replaces every state, so selection, loop flags and scale start fresh; for duplicate ids
        // the last bookmark wins.
        state.bookmarks.clear();
        for (Bookmark bookmark : bookmarks) {
            state.bookmarks.put(bookmark.id, new BookmarkState(bookmark));
        }
        relayoutBookmarks();
        invalidate();
    }


    public final void clearBookmarks() {
        for (BookmarkState marker : state.bookmarks.values()) {
            // Running animators are cancelled first, so they stop invalidating the view for
            // markers that are being removed.
            cancelAnimation(marker);
        }
        state.bookmarks.clear();
        relayoutBookmarks();
        invalidate();
    }

    public void setLoopPoint(String bookmarkId) {
        BookmarkState update = state.bookmarks.get(bookmarkId);
        // Only ever sets the flag; other markers keep theirs, and an unknown id only triggers a
        // redraw.
        if (update != null && !update.loopPoint) {
            update.loopPoint = true;
        }
        invalidate();
    }

    public final void animateHover(final BookmarkState bs, final boolean in) {
        // Going in, the offset rises from -1 to 0, and going out it falls from 1 to 0; no duration
        // is set, so ValueAnimator's default applies.
        final float offset = in ? -1.f : 1.f;
        ValueAnimator anim = ValueAnimator.ofFloat(0.f, 1.f);
        anim.addUpdateListener(a -> this.onHoverAnimationUpdate(offset, in, bs, a));
        bs.hoverOffset = offset;
        (bs.animator = anim).start();
    }

    private void onHoverAnimationUpdate(float offset, boolean in, BookmarkState bs, ValueAnimator a) {
        // The animator is released once the offset reaches exactly 0, on the final frame.
        if ((bs.hoverOffset = offset + (in ? 1 : -1) * a.getAnimatedFraction()) == 0.f) {
            bs.animator = null;
        }
        invalidate();
    }

    public static void cancelAnimation(BookmarkState bs) {
        if (bs.animator != null) {
            bs.animator.cancel();
            bs.animator = null;
        }
    }

    public final void animateAppear(final BookmarkState bs) {
        ValueAnimator anim = ValueAnimator.ofFloat(0.f, 1.f);
        anim.addUpdateListener(a -> this.onAppearAnimationUpdate(bs, a));
        // Starting at scale 0 keeps the marker invisible until the first frame, since
        // selectPainter caps alpha at the scale.
        bs.scale = 0;
        (bs.animator = anim).start();
    }

    private void onAppearAnimationUpdate(BookmarkState bs, ValueAnimator a) {
        if ((bs.scale = a.getAnimatedFraction()) == 1.f) {
            bs.animator = null;
        }
        invalidate();
    }

    @Override
    @SuppressLint("SwitchIntDef")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int desiredWidth = state.waveform != null ? state.waveform.getTotalWidth() : 0;
        // E.g. AT_MOST 1080 with a 900-pixel waveform measures 900, UNSPECIFIED takes 900 and
        // EXACTLY keeps the given width; the height always comes from the spec.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                width = desiredWidth;
                break;
            case MeasureSpec.AT_MOST:
            default:
                width = Math.min(width, desiredWidth);
        }
        setMeasuredDimension(width, h);
    }

    public final void relayoutBookmarks() {
        if (state.waveform == null) return;
        layout.layoutBookmarks(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state.waveform == null) return;
        // Stamped once per frame so every marker uses the same time.
        state.nowNanos = System.nanoTime();
        BookmarkPainter painter = this.painter;
        OverlayState state = this.state;
        BookmarkState marker;
        for (int i = 0, size = state.bookmarks.size(); i < size; i++) {
            marker = state.bookmarks.valueAt(i);
            if (marker.bounds.equals(BookmarkLayout.emptyRect)) continue;
            // Reconfigures the shared indicator for this marker before setting its bounds and
            // drawing.
            WaveformIndicator indicator = painter.painters.selectPainter(state, marker);
            indicator.bounds.set(marker.bounds);
            indicator.updateBounds();
            indicator.draw(canvas);
            // move arrows beside a hovered bookmark
            if (marker.hoverOffset != 0.f) {
                boolean forwards = marker.hoverOffset > 0.f;
                BookmarkIcons icons = painter.icons;
                // Arrow alpha tops out at 178 of 255, e.g. a hover offset of 0.5 gives 0.75 times
                // 178 = 133.5, truncated to 133.
                int alpha = (int) (BookmarkIcons.alphaForProgress(Math.abs(marker.hoverOffset)) * 178.f);
                Drawable icon = forwards ? icons.forwardsIcon : icons.backwardsIcon;
                BookmarkIcons.positionIcon(BookmarkIcons.scratchRect, marker.bounds, forwards);
                icon.setAlpha(alpha);
                icon.setBounds(BookmarkIcons.scratchRect);
                icon.draw(canvas);
            }
            if (painter.outlinePaint != null) {
                canvas.drawRect(marker.bounds, painter.outlinePaint);
            }
            if (painter.loopMarkerPaint != null) {
                indicator.getAnchorOffset(BookmarkPainter.tmpPoint);
                // The anchor offset is measured rightward from the left edge and upward from the
                // bottom edge of the marker's bounds.
                canvas.drawCircle(marker.bounds.left + BookmarkPainter.tmpPoint.x,
                        marker.bounds.bottom - BookmarkPainter.tmpPoint.y, 5.f, painter.loopMarkerPaint);
            }
        }
    }

    public final void collapseHover() {
        // Acts only when the overlay is fully shown; the selection is cleared when the fade-out
        // finishes, not at once.
        if (state.overlayProgress == 1.f) {
            animateOverlay(false, this::clearSelection);
        }
        invalidate();
    }

    private void clearSelection() {
        OverlayState state = this.state;
        for (int i = 0, size = state.bookmarks.size(); i < size; i++) {
            state.bookmarks.valueAt(i).selected = false;
        }
    }

    private void animateOverlay(boolean in, Runnable doOnEnd) {
        // A cancelled fade never reaches fraction 1, so its end action does not run and only the
        // new fade's action does.
        if (visibilityAnimator != null) visibilityAnimator.cancel();
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1.f);
        // Fades in over 200 ms and out over 150 ms.
        anim.setDuration(in ? 200L : 150L);
        anim.addUpdateListener(a -> this.onOverlayAnimationUpdate(in, doOnEnd, a));
        visibilityAnimator = anim;
        anim.start();
    }

    private void onOverlayAnimationUpdate(boolean appear, Runnable onEnd, ValueAnimator a) {
        float fraction = a.getAnimatedFraction();
        state.overlayProgress = appear ? fraction : 1.f - fraction;
        if (fraction == 1.f) {
            visibilityAnimator = null;
            if (onEnd != null) {
                onEnd.run();
            }
        }
        invalidate();
    }

    public void setInterfaceMode(int mode) {
        // Which types are visible depends on the mode, so the markers are laid out again.
        state.interfaceMode = mode;
        relayoutBookmarks();
        invalidate();
    }

    /**
     * Only types 0, 3 and 4 can be hit, and selected markers are skipped.
     */
    private static BookmarkState findBookmarkAt(OverlayState state, float x, float y) {
        ArrayList<BookmarkState> possible = new ArrayList<>();
        BookmarkState marker;
        for (int i = 0, size = state.bookmarks.size(); i < size; i++) {
            marker = state.bookmarks.valueAt(i);
            if (marker.bookmark.type != 0 &&
                    marker.bookmark.type != 3 &&
                    marker.bookmark.type != 4) continue;
            fillHitRect(scratchRect, marker);

            // Strict comparisons, so a touch exactly on the hit rect's edge misses.
            if (scratchRect.left < x && x < scratchRect.right &&
                    scratchRect.top  < y && y < scratchRect.bottom &&
                    !marker.selected
                    ) {
                possible.add(marker);
            }
        }
        switch (possible.size()) {
            case 0: return null;
            case 1: return possible.get(0);
            default: break;
        }
        // several candidates: pick the one whose center is nearest to the tap
        double nearest = Double.MAX_VALUE, distToCenter;
        BookmarkState nearestCandidate = null;
        // On equal distances the first candidate in map order is kept.
        for (BookmarkState p : possible) {
            if ((distToCenter = distanceToCenter(p.bounds, x, y)) < nearest) {
                nearestCandidate = p;
                nearest = distToCenter;
            }
        }
        return nearestCandidate;
    }

    private static double distanceToCenter(Rect bounds, float x, float y) {
        // Integer halves, so for odd sizes the center rounds toward the left and top.
        scratchPoint.set(bounds.left + (bounds.right  - bounds.left) / 2,
                         bounds.top  + (bounds.bottom - bounds.top)  / 2);
        return Math.sqrt(
                Math.pow(x - scratchPoint.x, 2) + Math.pow(y - scratchPoint.y, 2)
        );
    }

    private static void fillHitRect(Rect rect, BookmarkState marker) {
        rect.set(marker.bounds);
        // E.g. bounds from 100 to 140 with a 16-pixel slop give a hit rect from 84 to 156.
        rect.left -= scaledHitSlop;
        rect.top -= scaledHitSlop;
        rect.right += scaledHitSlop;
        rect.bottom += scaledHitSlop;
    }

    public void setBookmarkMoveInterval(int interval) {
        this.bookmarkMoveInterval = interval;
    }
}

/*
 * A vertical value picker that shows one value when collapsed and, during a drag, expands to show
 * neighbouring values with fading edges at the top and bottom. Each value takes a third of the
 * view's height. One pixel scrollOffset yields both a floored pivot index, which rows are drawn
 * from, and a rounded selected index, which listeners are told about. Drags move the offset
 * directly, flings run a Scroller that computeScroll reads, and lifting the finger after a drag
 * starts an animator that snaps to the nearest row. A separate animator drives expansionFraction
 * through the four interaction modes, and a delayed runnable collapses the view one second after
 * scrolling settles.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import timber.log.Timber;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class MagicSelectorView extends View {

    /**
     * The edge drawable is drawn centred on the top and bottom edges, so half of its height hangs
     * outside the view.
     */
    private static final int BOUNDARY_SIZE = DisplayUtils.dpToPx(8.0F);
    private static final int UNIT_PADDING = DisplayUtils.dpToPx(6.0F);
    private static final int UNIT_END_MARGIN = DisplayUtils.dpToPx(12.0F);
    private static final int BOUNDARY_HALF = BOUNDARY_SIZE / 2;

    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(2);
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator(2);

    /**
     * Set when a fling starts. computeScroll clears it and schedules the collapse once the
     * Scroller has finished.
     */
    private boolean settlePending;
    // 0: collapsed, 1: expanding, 2: expanded, 3: collapsing
    private int interactionMode = 0;
    /**
     * Runs from 0 (collapsed) to 1 (expanded) and drives the boundary alpha, the side-row alpha
     * and how far the unit slides to the right.
     */
    private float expansionFraction;
    /**
     * One instance is kept so that removeCallbacks in cancelHide can find what scheduleHide
     * posted.
     */
    private final Runnable hideRunnable;

    private final Paint valuePaint, sidePaint;
    private final Drawable boundaryDrawable;
    private final int valueTextSize, unitTextSize;

    @Nullable
    private ValueAnimator scrollAnimator;
    private final Scroller scroller;

    @Nullable
    private InteractionModeListener interactionListener;
    @Nullable
    private SelectedValueListener selectedValueListener;

    @Nullable
    private ValueRenderer valueRenderer;
    @Nullable
    private UnitRenderer unitRenderer;
    @Nullable
    private String unitText;
    @Nullable
    private ValueAnimator modeAnimator;
    /**
     * One-element out array that the UnitRenderer fills with the unit's vertical offset, which is
     * then read when the unit is drawn.
     */
    private final int[] unitOutBuffer = new int[1];

    private int viewWidth;
    private int viewHeight;
    /**
     * Pixel height of one value row, a third of the view height. It is -1 until the first layout,
     * so the setters skip the offset math before then.
     */
    private int itemHeight = -1;
    /**
     * Equals itemHeight * (valueCount - 1). Drags and flings are kept below it.
     */
    private int maxScrollOffset;
    /**
     * Pixels from the first value's row. Row i sits centred when this equals i * itemHeight.
     */
    private int scrollOffset;
    private int valueCount = 100;
    /**
     * Offset rounded to a row, meaning the index nearest the centre. This is the index reported to
     * listeners.
     */
    private int selectedIdx;
    /**
     * Offset floored to a row, meaning the row at or above the centre. Drawing is relative to it.
     */
    private int pivotValueIdx;

    /**
     * Cached labels for pivot-1 through pivot+2, refreshed only when the pivot changes.
     */
    private String[] renderedValues = { "", "", "", "" };

    @Nullable
    private ValueOverride valueOverrides;
    /**
     * True from a drag until a fling. While it is set, computeScroll ignores the Scroller and
     * lifting the finger snaps with an animator instead.
     */
    private boolean userScrolling;

    private final GestureDetectorCompat gestureDetector;

    public MagicSelectorView(Context context) {
        this(context, null);
    }

    public MagicSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideRunnable = () -> startCollapse();
        final Resources res = getResources();
        valueTextSize = res.getDimensionPixelSize(R.dimen.magic_selector_value_text_size);
        unitTextSize = res.getDimensionPixelSize(R.dimen.magic_selector_unit_text_size);
        //noinspection deprecation
        boundaryDrawable = res.getDrawable(R.drawable.magic_selector_boundary).mutate();
        sidePaint = new Paint();
        sidePaint.setColor(Color.WHITE);
        // Side rows use a fixed 80% text size, and onDraw gives them at most half opacity.
        sidePaint.setTextSize(valueTextSize * 0.8f);
        sidePaint.setAntiAlias(true);
        valuePaint = new Paint();
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setAntiAlias(true);

        scroller = new Scroller(context);
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress, so the finger takes over from
                // the current offset.
                scroller.abortAnimation();
                cancelScrollAnimation();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                cancelHide();
                // Expand when collapsed or collapsing
                if (interactionMode == 0 || interactionMode == 3) {
                    if (interactionMode != 2 && interactionMode != 1) {
                        setInteractionModeState(1);
                        animateExpansion(true, MagicSelectorView.this::onOpenAnimationEnd);
                    }
                }
                // distanceY is positive when the finger moves up, so moving up advances to later
                // values. The result is clamped to 0 .. maxScrollOffset - 1.
                int newY = (int) (scrollOffset + distanceY);
                if (newY < 0) {
                    newY = 0;
                }
                if (newY >= maxScrollOffset) {
                    newY = maxScrollOffset - 1;
                }
                // Updates pivot and selection and notifies listeners before the redraw.
                applyScrollOffset(newY);
                settlePending = false;
                userScrolling = true;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelHide();
                // Expand when collapsed or collapsing
                if (interactionMode == 0 || interactionMode == 3) {
                    if (interactionMode != 2 && interactionMode != 1) {
                        setInteractionModeState(1);
                        animateExpansion(true, MagicSelectorView.this::onOpenAnimationEnd);
                    }
                }
                cancelScrollAnimation();
                scroller.forceFinished(true);
                int startY = scrollOffset;
                // The velocity is negated so that an upward swipe moves toward later values,
                // matching drags. The bounds match the drag range.
                scroller.fling(0, startY, 0, (int) -velocityY, 0, 0, 0, maxScrollOffset - 1);
                int finalY = scroller.getFinalY();
                if ((finalY % itemHeight) != 0) {
                    // Snap the fling destination to the nearest value
                    int baseY = (int) (Math.floor((float) finalY / (float) itemHeight) * itemHeight);
                    int nextY = baseY + itemHeight;
                    // Ties go to the next row. With itemHeight 100 and finalY 250, the rows at 200
                    // and 300 are equally far and 300 wins. A finalY of 240 snaps to 200.
                    int effectiveFinalY = ((finalY - baseY) < (nextY - finalY)) ? baseY : nextY;
                    scroller.setFinalY(effectiveFinalY);
                    Timber.d("Destiny is written: duration=%d, finalY=%d, effectiveFinal=%d",
                            scroller.getDuration(), finalY, effectiveFinalY);
                } else {
                    Timber.d("Destiny is written: duration=%d, finalY=%d", scroller.getDuration(), finalY);
                }
                settlePending = true;
                invalidate();
                // From here on computeScroll follows the Scroller instead of ignoring it.
                userScrolling = false;
                settlePending = true;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps are reported only while collapsed. In other modes they are consumed with no
                // effect.
                if (interactionMode == 0 && selectedValueListener != null) {
                    selectedValueListener.onValueTapped();
                }
                return true;
            }
        });
        // Fills the label cache and unit before any layout. Without a renderer the labels are "-1"
        // through "2".
        setSelectedValueIdx(0);
    }

    public void setInteractionModeChangedListener(@Nullable InteractionModeListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setSelectedValueChangedListener(@Nullable SelectedValueListener selectedValueListener) {
        this.selectedValueListener = selectedValueListener;
    }

    public void setValueRenderer(@Nullable ValueRenderer valueRenderer) {
        this.valueRenderer = valueRenderer;
        refreshRenderedValues();
        invalidate();
    }

    public void setUnitRenderer(@Nullable UnitRenderer unitRenderer) {
        this.unitRenderer = unitRenderer;
        refreshUnit();
        invalidate();
    }

    /**
     * Recomputes the scroll limit if the view has been laid out, then re-clamps the selection to
     * the new count.
     */
    public void setValueCount(int valueCount) {
        this.valueCount = valueCount;
        if (itemHeight != -1) {
            maxScrollOffset = itemHeight * (valueCount - 1);
        }
        setSelectedValueIdx(selectedIdx);
        requestLayout();
    }

    /**
     * Jumps without animation and without notifying the selected-value listener. Pivot and
     * selection become equal, so the chosen row sits exactly centred. Indices above valueCount - 1
     * are lowered to it.
     */
    public void setSelectedValueIdx(int targetIdx) {
        selectedIdx = Math.min(targetIdx, valueCount - 1);
        setPivotValueIdxInternal(selectedIdx);
        if (itemHeight != -1) {
            scrollOffset = selectedIdx * itemHeight;
        }
        refreshUnit();
        invalidate();
    }

    public int getSelectedValueIdx() {
        return selectedIdx;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int newHeight = getMeasuredHeight();
        // Row size is recomputed only on the first layout or when the height changes. The offset
        // is then rebuilt from the pivot so the same row stays centred. For example, a height of
        // 300 gives itemHeight 100 and, with 100 values, a maxScrollOffset of 9900.
        if (itemHeight < 0 || viewHeight != newHeight) {
            itemHeight = newHeight / 3;
            maxScrollOffset = itemHeight * (valueCount - 1);
            viewHeight = newHeight;
            viewWidth = getMeasuredWidth();
            scrollOffset = pivotValueIdx * itemHeight;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The detector sees the event first. On an ACTION_UP that ends in a fling, onFling has
        // already cleared userScrolling, so the check below does not start a competing snap.
        gestureDetector.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP) {
            // A plain drag ends with a snap to the nearest row and a collapse one second later.
            if (userScrolling) {
                scheduleHide();
                snapToNearestValue();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture still snaps, but collapses at once instead of waiting.
            snapToNearestValue();
            cancelHide();
            startCollapse();
        }
        return true;
    }

    private void snapToNearestValue() {
        int baseY, nextY, targetY;
        // An aligned offset needs no animation. With itemHeight 100 and offset 149, the candidates
        // are 100 and 200, and since 49 < 51 it animates to 100.
        if ((scrollOffset % itemHeight) != 0) {
            baseY = (int) Math.floor((float) scrollOffset / itemHeight) * itemHeight;
            nextY = baseY + itemHeight;
            targetY = ((scrollOffset - baseY) < (nextY - scrollOffset)) ? baseY : nextY;
            animateScrollTo(scrollOffset, targetY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The edges fade with expansion. The same drawable is drawn on the top edge, then again
        // under a 180-degree rotation about the centre, which places it mirrored on the bottom
        // edge.
        boundaryDrawable.setAlpha((int)(expansionFraction * 255));
        boundaryDrawable.setBounds(0, -BOUNDARY_HALF, viewWidth - 1, BOUNDARY_HALF);
        boundaryDrawable.draw(canvas);
        canvas.save();
        canvas.rotate(180, canvas.getWidth() / 2, canvas.getHeight() / 2);
        boundaryDrawable.draw(canvas);
        canvas.restore();

        canvas.clipRect(0, -BOUNDARY_HALF, getMeasuredWidth(), getMeasuredHeight() + BOUNDARY_HALF - 1);
        // Rows start at the pivot's centre, shifted up by the offset within the current row. With
        // height 300, itemHeight 100 and scrollOffset 1250, the pivot is 12 and the partial offset
        // is 50, so rows 11, 12, 13 and 14 land at y 0, 100, 200 and 300.
        int scrollOffsetY = scrollOffset % itemHeight;
        float centerX = viewWidth / 2f;
        float baseVerticalOffset = (viewHeight / 2.0f)  - scrollOffsetY;
        // When collapsed, only the pivot row is drawn and side text is fully transparent.
        boolean drawAll = expansionFraction != 0;
        sidePaint.setAlpha(drawAll ? Math.round(128 * expansionFraction) : 0);
        // Neighbours are skipped past either end of the value range.
        if (pivotValueIdx - 1 >= 0 && drawAll) {
            drawValue(canvas, getRenderedValue(-1), centerX, baseVerticalOffset - itemHeight, valueTextSize);
        }
        // An override replaces only the pivot row's text.
        if (valueOverrides == null) {
            drawValue(canvas, getRenderedValue(0), centerX, baseVerticalOffset, valueTextSize);
        } else {
            drawValue(canvas, valueOverrides.valueText, centerX, baseVerticalOffset, valueTextSize);
        }
        if (pivotValueIdx + 1 < valueCount && drawAll) {
            drawValue(canvas, getRenderedValue(1), centerX, baseVerticalOffset + itemHeight, valueTextSize);
        }
        if (pivotValueIdx + 2 < valueCount && drawAll) {
            drawValue(canvas, getRenderedValue(2), centerX, baseVerticalOffset + itemHeight * 2, valueTextSize);
        }
        // When an override is set, the unit follows the override's text and offset. Otherwise a
        // unit is drawn only when a UnitRenderer has produced one.
        if (valueOverrides != null) {
            drawUnit(canvas, valueOverrides.valueText, valueOverrides.unitText, valueOverrides.textSizes[0]);
        } else if (unitText != null) {
            drawUnit(canvas, getRenderedValue(0), unitText, unitOutBuffer[0]);
        }
    }

    private void drawValue(Canvas canvas, String value, float horizontalCenter, float verticalOffset, int baseTextSize) {
        Paint paint;
        // Only a row whose centre lies strictly within the middle third uses the full-opacity
        // value paint. All other rows use the side paint.
        if ((verticalOffset > viewHeight / 3.0f &&
             verticalOffset < viewHeight * 2.0f /3.0f)) {
            float halfHeight = itemHeight / 2f;
            // The scale grows as the row nears the centre. With itemHeight 100, a distance of 25
            // px or less gives full size, 40 px gives 0.8 + 0.4 * 0.2 = 0.88, and the smallest
            // possible scale is 0.8.
            float centerScale = Math.min(1.0f - Math.abs(verticalOffset - viewHeight / 2f) / halfHeight, 0.5f) * 2.0f;
            centerScale = 0.8f + centerScale * 0.19999999f;
            paint = valuePaint;
            paint.setAlpha(255);
            paint.setTextSize(baseTextSize * centerScale);
        } else {
            paint = sidePaint;
        }
        // Text is centred horizontally, and subtracting half of ascent plus descent centres the
        // glyphs vertically on the given y.
        canvas.drawText(value, horizontalCenter - paint.measureText(value) / 2.0f,
                verticalOffset - (paint.descent() + paint.ascent()) / 2.0f, paint);
    }

    private void drawUnit(Canvas canvas, String value, String unit, float verticalOffset) {
        float centerX = viewWidth / 2f;
        // The value is measured at its full size, because drawValue may have left a scaled-down
        // size on this shared paint.
        valuePaint.setTextSize(valueTextSize);
        float minX = centerX + (valuePaint.measureText(value) / 2.0f + UNIT_PADDING);
        valuePaint.setTextSize(unitTextSize);
        // The unit text is drawn centred on unitX, so half the unit's width is added to place it
        // just right of the value.
        minX += valuePaint.measureText(unit) / 2f;
        float maxX = viewWidth - UNIT_END_MARGIN;
        // Slides from beside the value at fraction 0 to UNIT_END_MARGIN from the right edge at
        // fraction 1.
        float unitX = minX + (maxX - minX) * expansionFraction;
        float centerY = viewHeight / 2 + verticalOffset;
        valuePaint.setAlpha(76);
        canvas.drawText(unit, unitX - valuePaint.measureText(unit) / 2f,
                centerY - (valuePaint.descent() + valuePaint.ascent()) / 2f, valuePaint);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // During a drag the offset comes only from touch events, so the Scroller is ignored.
        if (userScrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            applyScrollOffset(scroller.getCurrY());
            invalidate();
        } else if (settlePending) {
            scheduleHide();
            settlePending = false;
        }
    }

    public void setValueOverrides(@Nullable ValueOverride valueOverrides) {
        this.valueOverrides = valueOverrides;
        invalidate();
    }

    /* package */ void applyScrollOffset(int y) {
        scrollOffset = y;
        // Pivot floors and selection rounds. With itemHeight 100, y 149 gives pivot 1 and
        // selection 1, while y 150 gives pivot 1 and selection 2.
        int newPivotIdx = y / itemHeight;
        if (pivotValueIdx != newPivotIdx) {
            setPivotValueIdxInternal(newPivotIdx);
        }
        int newSelectedIdx = (y + itemHeight / 2) / itemHeight;
        // Listeners hear every change of the rounded index seen here, whether from drags, flings
        // or snap animations, but never from setSelectedValueIdx.
        if (selectedIdx != newSelectedIdx) {
            selectedIdx = newSelectedIdx;
            refreshUnit();
            notifySelectedValueChanged(selectedIdx);
        }
    }

    private void setPivotValueIdxInternal(int value) {
        pivotValueIdx = value;
        refreshRenderedValues();
    }

    private void refreshRenderedValues() {
        // Renderers are asked for pivot-1 through pivot+2. They therefore receive -1 when the
        // pivot is 0, and indices past valueCount - 1 near the end, even though onDraw skips those
        // rows.
        int renderIdx = pivotValueIdx - 1;
        for (int i = 0; i <= 3; i++, renderIdx++) {
            if (valueRenderer != null) {
                renderedValues[i] = valueRenderer.onRenderValue(renderIdx);
            } else {
                renderedValues[i] = String.valueOf(renderIdx);
            }
        }
    }

    private void refreshUnit() {
        if (unitRenderer != null) {
            unitText = unitRenderer.onRenderUnit(selectedIdx, unitOutBuffer);
        } else {
            unitText = null;
        }
    }

    /**
     * Offsets -1..2 map to cache slots 0..3.
     */
    private String getRenderedValue(int offset) {
        return renderedValues[offset + 1];
    }

    private void onOpenAnimationEnd(@SuppressWarnings("unused") Animator animator) {
        setInteractionModeState(2);
    }

    private void startCollapse() {
        // Returns early when already collapsed or collapsing, so repeated hide calls do not
        // restart the animation.
        if (interactionMode == 0 || interactionMode == 3) {
            return;
        }
        setInteractionModeState(3);
        animateExpansion(false, this::onCollapseAnimationEnd);
    }

    private void onCollapseAnimationEnd(@SuppressWarnings("unused") Animator animator) {
        setInteractionModeState(0);
    }

    private void scheduleHide() {
        postDelayed(hideRunnable, 1000);
    }

    private void cancelHide() {
        removeCallbacks(hideRunnable);
    }

    private void cancelModeAnimation() {
        if (modeAnimator != null) {
            modeAnimator.cancel();
            modeAnimator = null;
        }
    }

    private void animateExpansion(boolean open, AnimationEndListener endListener) {
        // A new expansion replaces any running one and starts from the current fraction, so a
        // reversal continues from where the view is.
        cancelModeAnimation();
        float current = expansionFraction;
        float target = open ? 1.0f : 0.0f;
        float delta = target - current;
        // Duration scales with the remaining distance. A full open takes 100 ms and a full close
        // 300 ms, so closing from 0.5 takes 150 ms.
        int duration = (int)((open ? 100 : 300) * Math.abs(delta));
        modeAnimator = ValueAnimator.ofFloat(current, target).setDuration(duration);
        modeAnimator.setInterpolator(open ? ACCELERATE_INTERPOLATOR : DECELERATE_INTERPOLATOR);
        modeAnimator.addUpdateListener(animator -> {
            float fraction = animator.getAnimatedFraction();
            expansionFraction = current + delta * fraction;
            float newFraction = expansionFraction;
            if (interactionListener != null) {
                interactionListener.onExpansionProgress(newFraction);
            }
            invalidate();
            // The end callback runs from the final update rather than from an Animator listener,
            // so an animator cancelled before fraction 1 never advances the mode.
            if (fraction == 1f) {
                endListener.onAnimationEnd(animator);
                modeAnimator = null;
            }
        });
        modeAnimator.start();
    }

    private void cancelScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private void animateScrollTo(int current, int target) {
        cancelScrollAnimation();
        // The duration is 150 ms plus 150 ms per row travelled. A 49 px snap with itemHeight 100
        // gives 73 + 150 = 223 ms.
        int duration = (int) ((float) Math.abs(current - target) / itemHeight * 150.0f) + 150;
        scrollAnimator = ValueAnimator.ofInt(current, target);
        scrollAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(animator -> {
            float fraction = animator.getAnimatedFraction();
            // Goes through applyScrollOffset so that pivot, selection and listeners follow the
            // animation frame by frame.
            applyScrollOffset(Math.round(current + (target - current) * fraction));
            invalidate();
            if (fraction == 1f) {
                scrollAnimator = null;
            }
        });
        scrollAnimator.start();
    }

    private void setInteractionModeState(int newMode) {
        // Listeners are notified only when the mode actually changes.
        if (newMode == interactionMode) {
            return;
        }
        this.interactionMode = newMode;
        if (interactionListener != null) {
            interactionListener.onInteractionModeChanged(newMode);
        }
    }

    public int getInteractionModeState() {
        return interactionMode;
    }

    private void notifySelectedValueChanged(int idx) {
        if (selectedValueListener != null) {
            selectedValueListener.onValueChanged(idx);
        }
    }

    /**
     * Fixed text shown in place of the centre value and its unit. textSizes[0] is used as the
     * unit's vertical offset from the centre.
     */
    public final static class ValueOverride {

        final String valueText;
        final String unitText;
        final int[] textSizes;

        public ValueOverride(String valueText, String unitText, int[] textSizes) {
            this.valueText = valueText;
            this.unitText = unitText;
            this.textSizes = textSizes;
        }
    }

    public interface ValueRenderer {
        String onRenderValue(int value);
    }

    public interface UnitRenderer {

        /**
         * Renders the selection value unit.
         * @param value the value to render.
         * @param textSize a 1-element array that receives the vertical offset of the unit.
         * @return the rendered unit.
         */
        String onRenderUnit(int value, int[] textSize);
    }

    /**
     * Lets onOpenAnimationEnd and onCollapseAnimationEnd be passed to animateExpansion as method
     * references.
     */
    interface AnimationEndListener {
        void onAnimationEnd(Animator animator);
    }

    public interface InteractionModeListener {

        /**
         * Receives expansionFraction on every frame of an expansion or collapse.
         */
        void onExpansionProgress(float progress);

        // newMode - 0: collapsed, 1: expanding, 2: expanded, 3: collapsing
        void onInteractionModeChanged(int newMode);
    }

    public interface SelectedValueListener {
        /**
         * Called whenever the rounded selection changes while scrolling or snapping.
         */
        void onValueChanged(int newValue);
        /**
         * Called for single taps, but only while collapsed.
         */
        void onValueTapped();
    }
}

package net.ralvivik.riffstudio.main.player.ui.waveform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.ui.drawing.DrawerFactory;
import net.ralvivik.riffstudio.main.player.ui.drawing.RectDrawer;
import net.ralvivik.riffstudio.player.TransitionProgress;

/**
 * Functions as the waveform UI layer.
 * Handles rendering the waveform image, obtaining the sampled values
 * for each bar from its {@link WaveformSampler}, set through {@link #setWaveform}.
 *
 * <p>Only the bars inside a viewport around the playback head are drawn,
 * to avoid drawing bars that are not in sight.
 * The viewport is adjusted whenever playbackOffset changes.</p>
 *
 * <p>Each bar is split into slices at the played position and at the loop's
 * start and end, and every slice is painted with its own {@link RectDrawer},
 * chosen from a paint set that depends on the loop status.</p>
 */
public class Waveform extends RelativeLayout {

    /**
     * The Rect representing the visible area of the waveform view.
     */
    private final Rect viewportRect = new Rect();

    /**
     * The Rect representing the upper section of the bar that is being painted.
     */
    private final Rect upperRect = new Rect();

    /**
     * The Rect representing the lower section of the bar that is being painted.
     */
    private final Rect lowerRect = new Rect();

    /**
     * Provides all the relevant sample-related information
     * about how the waveform should be rendered.
     */
    private WaveformSampler waveformData;

    /**
     * Provides the width of the visible area.
     */
    private WaveformWorkspace workspace;

    /**
     * Defines the current Looping status of the playback,
     */
    private TransitionProgress looperInfo;

    /**
     * sliceCount is how many boundaries in offsets are in use: 1 for the idle set and 3 for the
     * loop sets. sliceIndex is the slice being painted during onDraw.
     */
    private int sliceCount;
    private int sliceIndex;

    /**
     * Whether or not playback is currently looping, which changes the color of the waveform.
     */
    private boolean looping;

    /**
     * The X in pixels where the loop begins.
     */
    int loopStartX;

    /**
     * The X in pixels where the loop ends.
     */
    int loopEndX;

    /**
     * The X in pixels that represents where the Played Song Layer ends.
     */
    int waveWidth;

    /**
     * The X positions at which the next slice starts.
     */
    private final int[] offsets = new int[3];

    /**
     * Relative position of playback head (1.0f = fully played, 0.0f = not started).
     */
    private float playbackOffset;

    /**
     * paintSet stays null until updateGeometry runs with data, and onDraw skips drawing while it
     * is null.
     */
    private WaveformPaintSet paintSet;
    private final WaveformPaintSet idlePaints;
    private final WaveformPaintSet loopPaints;
    private final WaveformPaintSet preLoopPaints;
    private final WaveformPaintSet postLoopPaints;

    private RectDrawer upperPainter;
    private RectDrawer lowerPainter;

    public Waveform(Context context) {
        this(context, null);
    }

    public Waveform(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Waveform(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        RectDrawer goldNorthDrawer
                = DrawerFactory.create(context, R.color.waveform_upper_bar_gradient_start);
        RectDrawer goldSouthDrawer
                = DrawerFactory.create(context, R.color.waveform_lower_bar);
        RectDrawer darkGoldNorthDrawer
                = DrawerFactory.create(context, R.color.waveform_unplayed_upper_bar);
        RectDrawer darkGoldSouthDrawer
                = DrawerFactory.create(context, R.color.waveform_unplayed_lower_bar);

        RectDrawer loopNorthDrawer
                = DrawerFactory.create(context, R.color.waveform_upper_bar_loop_gradient_start);
        RectDrawer loopSouthDrawer
                = DrawerFactory.create(context, R.color.waveform_lower_bar_loop);
        RectDrawer darkPurpleNorthDrawer
                = DrawerFactory.create(context, R.color.waveform_unplayed_upper_bar_loop);
        RectDrawer darkPurpleSouthDrawer
                = DrawerFactory.create(context, R.color.waveform_unplayed_lower_bar_loop);



        // One boundary at waveWidth: bars left of it use the first drawers and the rest use the
        // second.
        idlePaints = new WaveformPaintSet(
                new RectDrawer[]{
                        goldNorthDrawer,
                        darkGoldNorthDrawer},
                new RectDrawer[]{
                        goldSouthDrawer,
                        darkGoldSouthDrawer},
                offsetGatheringBuffer -> {
                    offsetGatheringBuffer[0] = waveWidth;
                    return 1;
                }
        );

        // Boundaries are waveWidth, loopStartX, loopEndX. They ascend because playback has not
        // reached the loop start.
        preLoopPaints = new WaveformPaintSet(
                new RectDrawer[]{
                        goldNorthDrawer,
                        darkGoldNorthDrawer,
                        darkPurpleNorthDrawer,
                        darkGoldNorthDrawer},
                new RectDrawer[]{
                        goldSouthDrawer,
                        darkGoldSouthDrawer,
                        darkPurpleSouthDrawer,
                        darkGoldSouthDrawer},
                offsetGatheringBuffer -> {
                    offsetGatheringBuffer[0] = waveWidth;
                    offsetGatheringBuffer[1] = loopStartX;
                    offsetGatheringBuffer[2] = loopEndX;
                    return 3;
                }
        );

        // Inside the loop the played position lies between the loop ends, so waveWidth is the
        // middle boundary.
        loopPaints = new WaveformPaintSet(
                new RectDrawer[]{
                        goldNorthDrawer,
                        loopNorthDrawer,
                        darkPurpleNorthDrawer,
                        darkGoldNorthDrawer},
                new RectDrawer[]{
                        goldSouthDrawer,
                        loopSouthDrawer,
                        darkPurpleSouthDrawer,
                        darkGoldSouthDrawer},
                offsetGatheringBuffer -> {
                    offsetGatheringBuffer[0] = loopStartX;
                    offsetGatheringBuffer[1] = waveWidth;
                    offsetGatheringBuffer[2] = loopEndX;
                    return 3;
                }
        );

        // Past the loop, both loop ends precede waveWidth. The third slice is the part played
        // after the loop end.
        postLoopPaints = new WaveformPaintSet(
                new RectDrawer[]{
                        goldNorthDrawer,
                        loopNorthDrawer,
                        goldNorthDrawer,
                        darkGoldNorthDrawer},
                new RectDrawer[]{
                        goldSouthDrawer,
                        loopSouthDrawer,
                        goldSouthDrawer,
                        darkGoldSouthDrawer
                },
                offsetGatheringBuffer -> {
                    offsetGatheringBuffer[0] = loopStartX;
                    offsetGatheringBuffer[1] = loopEndX;
                    offsetGatheringBuffer[2] = waveWidth;
                    return 3;
                }
        );

        setSaveEnabled(true);

        // ViewGroups skip onDraw by default, so without this the bars are never painted.
        setWillNotDraw(false);
    }

    /**
     * Sets the data source used to render the waveform.
     *
     * @param info a {@link WaveformSampler} instance.
     */
    public void setWaveform(WaveformSampler info) {
        if (waveformData == info) {
            // Short-circuit => nothing to do.
            return;
        }
        this.waveformData = info;
        // The measured width comes from the sampler's total width, so a new sampler needs a new
        // measure.
        requestLayout();
    }

    /**
     * Sets state information specifying the current loop status.
     *
     * @param info progress and end points that represent the loop itself.
     */
    public void setLooperInfo(TransitionProgress info) {
        looperInfo = info;
        // Loop paints apply only when both loop ends are set. A null info falls back to the idle
        // paints.
        looping = looperInfo != null && looperInfo.hasBoth();
        updateGeometry();
    }

    /**
     * Sets the current playback offset, which is the
     * relative position of the playback head in the full waveform image,
     * which is not to be confused with the X position of the playback head
     * on the screen, because the entire waveform image is being shifted
     * from right to left as the song plays.
     *
     * @param offset A value between 0 and 1 (1.0f = fully played, 0.0f = not started).
     */
    public void setPlaybackOffset(float offset) {
        playbackOffset = offset;
        // Nothing is redrawn here, so the caller must invalidate.
        updateGeometry();
        updateViewport();
    }

    /**
     * Recalculates the viewport rect, which is used to
     * draw only the part of the waveform that will appear on screen.
     */
    private void updateViewport() {
        // Covers 1.2 times the workspace width, a 10% margin per side. With a 1000 px workspace,
        // 5000 px width and offset 0.5, the head is at 2500 and the viewport spans 1900 to 3100.
        final int halfVisibleWidth = (int) (getViewportWidth() * 1.2f / 2.0f);
        final int width = getMeasuredWidth();
        final int playbackHeadX = (int) (width * playbackOffset);
        viewportRect.left = playbackHeadX - halfVisibleWidth;
        if (viewportRect.left < 0) {
            viewportRect.left = 0;
        }
        viewportRect.right = playbackHeadX + halfVisibleWidth;
        if (viewportRect.right > width) {
            viewportRect.right = width;
        }
    }

    /**
     * The Waveform must have a WaveformWorkspace ancestor. The first one found is cached.
     */
    private int getViewportWidth() {
        if (workspace == null) {
            ViewParent parent = getParent();
            while (!(parent instanceof WaveformWorkspace)) {
                parent = parent.getParent();
            }
            workspace = (WaveformWorkspace) parent;
        }

        return workspace.getMeasuredWidth();
    }

    /**
     * Function that updates the absolute geometry information
     * based on the current {@link #playbackOffset}.
     */
    private void updateGeometry() {
        if (waveformData == null) {
            return;
        }

        float totalWidth = waveformData.getTotalWidth();

        // Positions are truncated, so 0.5 of 1001 gives 500. The loop ends keep stale values when
        // not looping; only the loop paint sets read them.
        waveWidth = (int) (totalWidth * playbackOffset);

        if (looping) {

            loopStartX = (int) (totalWidth * looperInfo.startProgress());
            loopEndX = (int) (totalWidth * looperInfo.endProgress());

        }

        // The set is chosen first because its gatherer decides how many boundaries are written and
        // in what order.
        selectPaintSet();
        sliceCount = paintSet.offsetGatherer.gatherOffsets(offsets);
    }

    private void selectPaintSet() {
        if (!looping) {
            paintSet = idlePaints;
        } else {
            // looperInfo is non-null here, since looping requires it.
            if (playbackOffset < looperInfo.startProgress()) {
                paintSet = preLoopPaints;
            } else if (playbackOffset < looperInfo.endProgress()) {
                paintSet = loopPaints;
            } else {
                paintSet = postLoopPaints;
            }
        }
    }

    @Override
    @SuppressLint("SwitchIntDef")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthTemp = MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidth;
        int totalWidth;

        if (waveformData != null) {
            totalWidth = waveformData.getTotalWidth();
        } else {
            totalWidth = 0;
        }

        switch (widthMode) {
            // AT_MOST never grows past the full waveform width. Without data, every mode except
            // EXACTLY measures 0 wide.
            case MeasureSpec.AT_MOST:
                measuredWidth = Math.min(widthTemp, totalWidth);
                break;
            case MeasureSpec.EXACTLY:
                measuredWidth = widthTemp;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                measuredWidth = totalWidth;
                break;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed,
                            int leftAbsolutePosition, int topAbsolutePosition,
                            int rightAbsolutePosition, int bottomAbsolutePosition) {
        super.onLayout(changed,
                leftAbsolutePosition, topAbsolutePosition,
                rightAbsolutePosition, bottomAbsolutePosition);
        // The viewport reads the measured width, so it is refreshed after every layout.
        updateGeometry();

        updateViewport();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (waveformData == null || paintSet == null) {
            return;
        }

        // One timestamp per frame, so every bar's height is computed for the same instant.
        long currentTime = System.nanoTime();

        int viewportLeft = viewportRect.left;
        int viewportRight = viewportRect.right;

        int currentStride = waveformData.barStride;

        // Viewport pixels become bar indices. With a stride of 4, pixels 1900 to 3100 give bars
        // 475 to 775, capped at the last sample.
        int currentX = viewportLeft / currentStride;
        int viewportEnd = viewportRight / currentStride;
        int visibleEnd = waveformData.getSampleCount() - 1;
        int lastVisibleSample = Math.min(viewportEnd, visibleEnd);

        int barSlot = waveformData.barSlot;
        // Slice state restarts each frame and only moves forward, since bars are visited left to
        // right.
        sliceIndex = 0;
        upperPainter = paintSet.upperPaints[0];
        lowerPainter = paintSet.lowerPaints[0];

        // always draw the wave itself one bar at a time
        while (currentX <= lastVisibleSample) {
            int sliceLeft = currentX * currentStride;
            // sliceRight is inclusive, while Rect.right is exclusive, hence the +1 below.
            int sliceRight = sliceLeft + barSlot - 1;

            float barHeight = waveformData.getBarHeight(currentX++, currentTime);
            int upper;
            int lower;
            // For -2.0f the upper part gets no height and the lower part's bottom is pulled up by
            // barUnit.
            if (barHeight != -2.0f) {
                upper = (int) (waveformData.maxBarHeight * barHeight);
                lower = (int) (waveformData.selectedIndex * barHeight);

            } else {

                upper = 0;
                lower = -waveformData.barUnit;

            }

            int drawLeft = sliceLeft;

            if (waveformData != null) {
                // scrollX is the vertical baseline. The upper part grows up from scrollX -
                // barLeftWidth and the lower part grows down from scrollX + barRightWidth.
                upperRect.top = (waveformData.scrollX - waveformData.barLeftWidth) - upper;
                upperRect.bottom = (waveformData.scrollX - waveformData.barLeftWidth) + 1;
                lowerRect.top = (waveformData.scrollX + waveformData.barRightWidth) + 1;
                lowerRect.bottom = (waveformData.scrollX + waveformData.barRightWidth) + lower + 2;
            }

            // Boundaries at or left of the bar's start are skipped, so the bar begins in the slice
            // it lies in.
            while (sliceIndex < sliceCount && offsets[sliceIndex] <= drawLeft) {
                advanceSlice();
            }
            // Each boundary strictly inside the bar splits it. Bar 400 to 403 with a boundary at
            // 402 paints 400 to 401 with the current drawers and 402 to 403 with the next.
            while (sliceIndex < sliceCount && offsets[sliceIndex] <= sliceRight) {
                int drawRight = offsets[sliceIndex] - 1;
                upperRect.left = drawLeft;
                upperRect.right = drawRight + 1;
                upperPainter.draw(canvas, upperRect);
                lowerRect.left = drawLeft;
                lowerRect.right = drawRight + 1;
                lowerPainter.draw(canvas, lowerRect);
                drawLeft = drawRight + 1;

                advanceSlice();
            }
            // Paints the rest of the bar, or the whole bar if no boundary fell inside it.
            upperRect.left = drawLeft;
            upperRect.right = sliceRight + 1;
            lowerRect.left = drawLeft;
            lowerRect.right = sliceRight + 1;
            upperPainter.draw(canvas, upperRect);
            lowerPainter.draw(canvas, lowerRect);
        }
    }

    /**
     * The set needs one more drawer than the number of boundaries its gatherer returns.
     */
    private void advanceSlice() {
        sliceIndex++;
        upperPainter = paintSet.upperPaints[sliceIndex];
        lowerPainter = paintSet.lowerPaints[sliceIndex];
    }

    static final class WaveformPaintSet {
        final RectDrawer[] upperPaints, lowerPaints;
        final OffsetGatherer offsetGatherer;

        WaveformPaintSet(RectDrawer[] upperPaints,
                         RectDrawer[] lowerPaints,
                         OffsetGatherer offsetGatherer) {
            this.upperPaints = upperPaints;
            this.lowerPaints = lowerPaints;
            this.offsetGatherer = offsetGatherer;
        }

        /**
         * Writes boundaries in ascending x order, at most 3, and returns the count.
         */
        interface OffsetGatherer {
            int gatherOffsets(int[] offsetGatheringBuffer);
        }
    }
}

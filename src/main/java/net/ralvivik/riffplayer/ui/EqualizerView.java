/*
 * Lays out one slider per equalizer band, with weighted spaces between them, and writes slider
 * moves back to the EqualizerControl model as band levels. onDraw adds each band's center
 * frequency below its slider, the dB level of the band being dragged near the top, and guide lines
 * outside the first and last sliders. After a slide ends, a shared ValueAnimator fades the dB
 * label out. selectedBar links the slider callbacks to what onDraw shows.
 */
package net.ralvivik.riffplayer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import net.ralvivik.riffcommon.playback.EqualizerControl;
import net.ralvivik.riffcommon.ui.SlideSelectorView;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class EqualizerView extends LinearLayout {

    private static final int BAR_WIDTH = DisplayUtils.dpToPx(24.0F);
    /**
     * Shared by every slider: wrap-content width, full height, with 20 dp top and bottom margins
     * that keep the sliders clear of the edges where onDraw places the text.
     */
    private static final LayoutParams BAR_LAYOUT_PARAMS;

    private static final int TOP_MARGIN = DisplayUtils.dpToPx(20.0F);
    private static final int BOTTOM_MARGIN = DisplayUtils.dpToPx(20.0F);

    private static final int TEXT_SIZE = DisplayUtils.dpToPx(12.0F);
    private static final int LINE_THICKNESS = SlideSelectorView.thumbHeight;
    private static final int SIDE_MARGIN = DisplayUtils.dpToPx(24.0F);

    static {
        BAR_LAYOUT_PARAMS = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        BAR_LAYOUT_PARAMS.topMargin   = TOP_MARGIN;
        BAR_LAYOUT_PARAMS.bottomMargin = BOTTOM_MARGIN;
    }

    /**
     * The equalizer model.
     */
    public EqualizerControl equalizerModel;

    private final int labelColor;
    private final Paint labelPaint;
    private final Paint dbPaint;
    private final Paint linePaint;

    // Fade dB animation
    private ValueAnimator fadeAnimator;

    // The currently selected bar id
    short selectedBar = -1;

    private UserInteractionListener listener;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // LinearLayout skips onDraw by default, and this turns it back on so the labels and lines
        // get drawn.
        setWillNotDraw(false);

        labelColor = android.support.v4.content.ContextCompat.getColor(context, R.color.white_45a);
        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TEXT_SIZE);
        labelPaint.setAntiAlias(true);
        dbPaint = new Paint(labelPaint);

        linePaint = new Paint();
        linePaint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.equalizer_view_gray));
        linePaint.setStyle(Paint.Style.FILL);
    }

    public void setListener(UserInteractionListener l) {
        this.listener = l;
    }

    public void setEqualizerModel(EqualizerControl model) {
        this.equalizerModel = model;
        // Old sliders are dropped first, so a null model leaves the view empty and onDraw returns
        // early.
        removeAllViews();

        if (model == null) return;

        LayoutParams spaceLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        spaceLayoutParams.weight = 1f;
        final short bandCount = model.getBandCount();
        for (short i=0; i<bandCount; i++) {
            SlideSelectorView slideSelector = new SlideSelectorView(getContext());
            slideSelector.setBarWidth(BAR_WIDTH);
            final short index = i;
            slideSelector.setListener(new SlideSelectorView.SlideSelectorListener() {
                @Override
                public void onSlideStarted() {
                    // Cancels a pending or running fade and restores the label's full alpha, so
                    // the dB text appears at once.
                    if (fadeAnimator != null) {
                        fadeAnimator.cancel();
                    }
                    dbPaint.setAlpha(Color.alpha(labelColor));

                    // Marks this band so that onDraw shows its dB label.
                    selectedBar = index;
                    invalidate();
                    if (listener != null) {
                        listener.onUserInteractionStarted();
                    }
                }

                @Override
                public void onOffsetChanged(float offset) {
                    EqualizerControl.BandRange bandLevelRange = model.getBandLevelRange();
                    // Positive and negative offsets scale by separate limits. With a range of
                    // -1500..1200, offset 0.5 gives 600 and offset -0.5 gives -750, and the clamp
                    // then keeps the result inside the range.
                    int maxBandLevel = offset < 0 ?
                            -bandLevelRange.getMinLevel() :
                            bandLevelRange.getMaxLevel();
                    int bandLevel = (int) (offset * maxBandLevel);
                    bandLevel = Math.max(bandLevelRange.getMinLevel(), Math.min(bandLevelRange.getMaxLevel(), bandLevel));
                    model.setBandLevel(index, (short) bandLevel);
                    invalidate();
                }

                @Override
                public void onSlideEnded() {
                    // The animator is built on the first slide end and reused by later ones: after
                    // a 1000 ms delay it fades the dB label from full alpha to zero over 180 ms,
                    // and on ending it clears selectedBar if it still matches.
                    if (fadeAnimator == null) {
                        fadeAnimator = ValueAnimator.ofFloat(1, 0);
                        fadeAnimator.setStartDelay(1000);
                        fadeAnimator.setDuration(180);
                        fadeAnimator.addUpdateListener((anim) -> applyFadeAlpha(anim));
                        fadeAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (selectedBar == index) {
                                    selectedBar = -1;
                                }
                            }
                        });
                    }
                    fadeAnimator.start();
                }
            });

            EqualizerControl.BandRange bandLevelRange = model.getBandLevelRange();
            // The starting position uses the inverse mapping, so a level of 600 with a maximum of
            // 1200 places the slider at 0.5.
            float offset = toFraction(model.getBandLevel(i), bandLevelRange);
            slideSelector.setOffset(offset);

            addView(slideSelector, BAR_LAYOUT_PARAMS);
            // Spaces go only between sliders. With 5 bands the 9 children alternate slider and
            // space, so band n is child 2n, which is what getBarView relies on.
            if (i < bandCount - 1) {
                Space space = new Space(getContext());
                addView(space, spaceLayoutParams);
            }
        }
    }

    private void applyFadeAlpha(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        // Scales the label color's alpha by the animated value as it runs from 1 to 0; for
        // example, alpha 100 at 0.5 gives 50.
        int alpha = (int) (Color.alpha(labelColor) * fraction);
        dbPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Positive levels are divided by the range maximum, and zero or negative levels by the negated
     * minimum. For example, -750 in the range -1500..1200 gives -0.5.
     */
    public static float toFraction(short value, EqualizerControl.BandRange bandLevelRange) {
        if (value > 0) {
            int max = bandLevelRange.getMaxLevel();
            return ((float) value) / max;
        } else {
            int min = bandLevelRange.getMinLevel();
            return ((float) value) / -min;
        }
    }

    /**
     * Returns the {@code SlideSelectorView} at the given position.
     * @param which the bar position, starts from zero
     */
    public final SlideSelectorView getBarView(int which) {
        return (SlideSelectorView) getChildAt(which * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (equalizerModel == null) {
            return;
        }
        super.onDraw(canvas);

        final int h = getHeight();

        final int bandCount = equalizerModel.getBandCount();
        for (short i=0; i<bandCount; i++) {
            View slideSelector = getBarView(i);
            final int sliderCenterX = slideSelector.getLeft() + (slideSelector.getWidth() / 2);
            int freq = equalizerModel.getCenterFrequency(i) / 1000;
            String comp;
            // Values below 1000 after the division are printed whole, and larger ones in thousands
            // with one decimal, so 14000 is drawn as "14.0K".
            if (freq < 1000) {
                comp = String.valueOf(freq);
            } else {
                comp = String.format("%.1fK", freq / 1000f);
            }
            canvas.drawText(comp, sliderCenterX, h, labelPaint);

            if (i == selectedBar) {
                // Integer division truncates toward zero, so 650 shows "+6 dB", -650 shows "-6
                // dB", and zero shows "0 dB" with no sign.
                int dB = equalizerModel.getBandLevel(i) / 100;
                String dBText = (dB > 0 ? "+" : "") + dB + " dB";
                canvas.drawText(dBText, sliderCenterX, 0-dbPaint.ascent(), dbPaint);
            }
        }

        // line drawing
        Preconditions.checkNotNull(equalizerModel);
        View firstBar = getBarView(0);
        View lastBar = getBarView(equalizerModel.getBandCount() - 1);
        int width = getWidth();
        // The lines are centred vertically on the first slider and are as thick as the slider
        // thumb.
        int top = (firstBar.getTop() + (firstBar.getHeight() / 2)) - (LINE_THICKNESS / 2);
        int bottom = top + LINE_THICKNESS;
        // The left line runs from SIDE_MARGIN to SIDE_MARGIN short of the first slider, and the
        // right line mirrors it past the last slider.
        canvas.drawRect(SIDE_MARGIN, top, firstBar.getLeft() - SIDE_MARGIN, bottom, linePaint);
        canvas.drawRect(lastBar.getRight() + SIDE_MARGIN, top, width - SIDE_MARGIN, bottom, linePaint);
    }

    public interface UserInteractionListener {
        void onUserInteractionStarted();
    }
}

/*
 * Draws a waveform label: a thin filled bar with a downward pointer, uppercase text above it, and
 * a time readout above the label once progress reaches 0.25. Setting the text or font size
 * remeasures the label. That sets its size and decides whether the pointer tip sits near the left
 * edge or at the centre. The pointer path is rebuilt from the inherited bounds on updateBounds or
 * whenever the tip mode flips. Progress and alpha together drive a colour blend from translucent
 * white to the accent colour, and progress also lifts the whole drawing upward.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class LabelIndicator extends WaveformIndicator {

    /**
     * Vertical thickness of the filled bar that sits between the text and the pointer.
     */
    private static final int pointerGap = DisplayUtils.dpToPx(2);
    /**
     * Height of the pointer below the bar; the pointer tip touches the bottom of the bounds.
     */
    public static final int bottomMargin = DisplayUtils.dpToPx(6);
    /**
     * Minimum drawn width; a label at or below this width gets a centred tip.
     */
    private static final int minLabelWidth = DisplayUtils.dpToPx(20);
    private static final int horizontalPadding = DisplayUtils.dpToPx(3);
    private static final int textGap = DisplayUtils.dpToPx(4);
    private static final int pointerHalfWidth = DisplayUtils.dpToPx(4);
    /**
     * Distance of the left-mode tip from the left edge, which is also the anchor's x offset in
     * that mode.
     */
    private static final int tipOffset = DisplayUtils.dpToPx(5.3f);
    private static final int labelGap = DisplayUtils.dpToPx(8);
    /**
     * Maximum upward shift at progress 1, scaled by an accelerating curve.
     */
    private static final int lift = DisplayUtils.dpToPx(8);

    private static final Interpolator interpolator = new AccelerateInterpolator();
    private static final ArgbEvaluator evaluator = new ArgbEvaluator();

    private final int regularTextSize;
    private final int largeTextSize;

    private final int backgroundColor;
    private final int accentColor;
    private final int warningColor;

    private final Paint fillPaint;
    private final Paint textPaint;
    private final Paint timecodePaint;
    private final Path pointerPath;
    /**
     * Shared scratch rect that receives text bounds; it is overwritten by every measure and draw
     * call.
     */
    private static final Rect textBounds = new Rect();
    /**
     * Measured text width plus padding (x) and text height (y), set by measureLabel.
     */
    private final Point labelSize = new Point();

    private float progress;
    private boolean highlighted;
    private String text = "";
    // 0: regular text size, otherwise large
    private int fontSizeMode = 0;
    // 0: tip near the left edge, 1: centered tip
    private int tipMode = 0;

    private String timecode = "";

    @Override
    protected void getSize(/* output */ final Point size) {
        // The bar is never narrower than minLabelWidth, even for short or empty text.
        final float width = Math.max(labelSize.x, minLabelWidth);
        // Example at density 1 with text 10px high: 6 + 2 + 4 + 10 = 22px.
        final float height = bottomMargin + pointerGap + textGap + labelSize.y;
        size.set(Math.round(width), Math.round(height));
    }

    @Override
    public void getAnchorOffset(/* output */ Point offset) {
        // A y offset of 0 puts the bottom edge, and so the pointer tip, exactly on the anchor
        // position.
        if (tipMode == 0) {
            offset.set(tipOffset, 0);
        } else {
            // The centred tip is at half the full width; getSize fills the same Point, and its x
            // is then halved.
            getSize(offset);
            offset.set(offset.x / 2, 0);
        }
    }

    public LabelIndicator(final Context context) {
        final Resources resources = context.getResources();
        this.regularTextSize = resources.getDimensionPixelSize(R.dimen.indicator_font_size_regular);
        this.largeTextSize = resources.getDimensionPixelSize(R.dimen.indicator_font_size_large);
        // Uses the default TextView typeface in bold so labels match the platform text style.
        final Typeface regularTypeface = Typeface.create(new TextView(context).getTypeface(), Typeface.BOLD);
        this.textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        // 178 out of 255 is about 70% opacity; updateAlpha later scales this same base value.
        textPaint.setAlpha(178); //70%
        textPaint.setTypeface(regularTypeface);
        textPaint.setTextSize(regularTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        this.timecodePaint = new Paint();
        timecodePaint.setColor(ContextCompat.getColor(context, R.color.storm));
        timecodePaint.setAlpha(178);
        timecodePaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        timecodePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.indicator_font_size_timecode));
        timecodePaint.setAntiAlias(true);

        this.backgroundColor = Color.WHITE;
        this.accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        this.warningColor = ContextCompat.getColor(context, R.color.crazyRed);

        this.fillPaint = new Paint();
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        this.pointerPath = new Path();
    }

    public void setText(final String text) {
        // The text is uppercased before measuring; a null argument throws NullPointerException
        // here.
        this.text = text.toUpperCase();
        measureLabel();
    }

    public void setFontSizeMode(int mode) {
        this.fontSizeMode = mode;
        applyFontSize();
    }

    public void setTimecode(long time) {
        // The timecode is not measured, because it is drawn above the bounds and does not count
        // toward the label's size.
        this.timecode = TrackTextFormatter.TimeFormatter.formatMinutesSeconds(time);
    }

    public void setProgress(final float progress) {
        // Progress is used directly as the colour blend fraction and the lift input: 0 gives the
        // resting white, and 1 gives the accent colour and full lift.
        this.progress = progress;
        updateColors();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        updateColors();
    }

    private void applyFontSize() {
        // Any nonzero mode selects the large size; the label is remeasured because the text size
        // changes its bounds.
        if (fontSizeMode == 0) {
            textPaint.setTextSize(regularTextSize);
        } else {
            textPaint.setTextSize(largeTextSize);
        }
        measureLabel();
    }

    private void measureLabel() {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Example at density 1: text 30px wide gives 3*2 + 30 = 36px, above the 20px minimum, so
        // the tip goes near the left.
        labelSize.x = horizontalPadding * 2 + textBounds.width();
        labelSize.y = textBounds.height();
        updatePointing();
    }

    private void updatePointing() {
        // Example: text 12px wide gives 18px, which is at or below 20, so mode 1 centres the tip
        // under the narrow bar.
        final int newMode = labelSize.x <= minLabelWidth ? 1 : 0;
        // The path is rebuilt only when the mode actually changes; otherwise it keeps the geometry
        // from the last updateBounds.
        if (newMode != tipMode) {
            tipMode = newMode;
            rebuildPath();
        }
    }

    @Override
    public final void updateBounds() {
        // Callers must set bounds before this call, because the path is built from the current
        // bounds.
        rebuildPath();
    }

    @Override
    final void updateAlpha() {
        // Alpha in 0..1 scales the 70% text opacity, so alpha 0.5 gives 89.
        final int opacity = Math.round(alpha * 178);
        textPaint.setAlpha(opacity);
        updateColors();
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = this.bounds;
        // save and restore are guarded by the same condition, so they stay paired; at progress 0
        // no translation is applied.
        if (progress != 0) {
            canvas.save();
            canvas.translate(0, -lift * interpolator.getInterpolation(progress));
        }
        canvas.drawPath(pointerPath, fillPaint);
        if (text.length() != 0) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            final float textX = (bounds.left + bounds.width() / 2f);
            // The text baseline sits textGap above the bar's top edge, and the text is
            // horizontally centred by the CENTER alignment.
            final float textY = bounds.bottom - bottomMargin - pointerGap - textGap;
            canvas.drawText(text, textX, textY, textPaint);
        }
        // Below a quarter of the progress the timecode is hidden; above it, it fades in with
        // progress (0.25 gives alpha 45, 1 gives 178).
        if (progress >= 0.25f) {
            final float timecodeWidth = timecodePaint.measureText(timecode);
            final float nudge = 1;
            // The timecode paint keeps the default left alignment, so x is set to the centre minus
            // half the measured width, shifted 1px left.
            final float timecodeX = (bounds.left + bounds.width() / 2f - timecodeWidth / 2f - nudge);
            final float timecodeY = bounds.top - labelGap;
            // This overrides the alpha that updateColors set on the timecode paint, so the
            // readout's opacity follows progress only.
            timecodePaint.setAlpha(Math.round(progress * 178));
            canvas.drawText(timecode, timecodeX, timecodeY, timecodePaint);
        }
        if (progress != 0) {
            canvas.restore();
        }
    }

    private void rebuildPath() {
        final Rect bounds = this.bounds;
        final Path path = this.pointerPath;
        path.reset();
        // Left mode: the bar is traced clockwise and drops to a tip at tipOffset; close() draws a
        // slanted edge from the tip back to the bar's top-left corner.
        if (tipMode == 0) {
            path.moveTo(bounds.left, bounds.bottom - bottomMargin - pointerGap);
            // right - 1 keeps the shape inside the Rect, whose right edge is exclusive.
            path.lineTo(bounds.right - 1, bounds.bottom - bottomMargin - pointerGap);
            path.lineTo(bounds.right - 1, bounds.bottom - bottomMargin);
            path.lineTo(bounds.left + tipOffset + pointerHalfWidth, bounds.bottom - bottomMargin);
            path.lineTo(bounds.left + tipOffset, bounds.bottom);
            path.close();
        } else {  // centered tip
            // Centred mode: a symmetric triangle of half-width pointerHalfWidth hangs below the
            // bar's midpoint.
            final float centerX = bounds.left + bounds.width() / 2f;
            path.moveTo(bounds.left, bounds.bottom - bottomMargin - pointerGap);
            path.lineTo(bounds.right - 1, bounds.bottom - bottomMargin - pointerGap);
            path.lineTo(bounds.right - 1, bounds.bottom - bottomMargin);
            path.lineTo(centerX + pointerHalfWidth, bounds.bottom - bottomMargin);
            path.lineTo(centerX, bounds.bottom);
            path.lineTo(centerX - pointerHalfWidth, bounds.bottom - bottomMargin);
            path.lineTo(bounds.left, bounds.bottom - bottomMargin);
            path.close();
        }
    }

    private void updateColors() {
        final float alpha = this.alpha;
        // Resting colour is white at about 30% of the current alpha; the active colour is the
        // accent at about 70%.
        int normalColor = ColorUtils.setAlphaComponent(backgroundColor, (int) (76.0f * alpha));
        int currentColor = ColorUtils.setAlphaComponent(accentColor, (int)(alpha * 178));
        // Example: alpha 1 and progress 0.5 give a colour halfway between white at alpha 76 and
        // the accent at 178, with the alpha channel near 127.
        int resolvedColor = (int) evaluator.evaluate(progress, normalColor, currentColor);
        this.fillPaint.setColor(resolvedColor);
        this.timecodePaint.setColor(resolvedColor);
    }

}

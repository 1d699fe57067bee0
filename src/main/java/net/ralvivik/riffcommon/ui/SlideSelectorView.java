/*
 * Vertical slider that maps a touch position to an offset in [-1, 1], positive above the middle
 * and negative below. A background bar is drawn centered, and the part between the middle and the
 * offset is filled. A child thumb view is placed at the offset position by hand rather than
 * through measurement. Touches update the offset, vibrate briefly on press, on release and on each
 * sign change, and report start, change and end to the listener; setOffset moves the slider
 * silently.
 */
package net.ralvivik.riffcommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class SlideSelectorView extends ViewGroup {

    public interface SlideSelectorListener {
        void onSlideStarted();
        void onOffsetChanged(float offset);
        void onSlideEnded();
    }

    /**
     * Gap kept between the bar ends and the view edges. The thumb's height is twice this, so it
     * sits centered on the offset line.
     */
    private static final int barInset = DisplayUtils.dpToPx(1.5f);
    public static final int defaultBarWidth = DisplayUtils.dpToPx(24f);
    public static final int thumbPadding = DisplayUtils.dpToPx(4f);
    public static final int thumbHeight = barInset*2;

    private final Paint backgroundPaint;
    private final Paint filledPaint;
    private final View thumb;
    private SlideSelectorListener listener;
    private final Vibrator vibrator;
    private int barWidth;
    private float offset;  //Positive is up, negative is down. Clamped over [-1,1].

    public SlideSelectorView(Context context) {
        this(context, (byte) 0);
    }

    private SlideSelectorView(Context context, byte placeholder) {
        this(context, (char) 0);
    }

    private SlideSelectorView(Context context, char against_ambiguity) {
        super(context, null, 0);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // ViewGroup skips onDraw by default, and the bar is painted there.
        setWillNotDraw(false);
        barWidth = defaultBarWidth;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.slide_selector_view_bar_bg));
        backgroundPaint.setStyle(Paint.Style.FILL);
        filledPaint = new Paint();
        filledPaint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.slide_selector_view_bar_filled));
        filledPaint.setStyle(Paint.Style.FILL);
        thumb = new View(context);
        thumb.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.slide_selector_view_bar_thumb));
        // The thumb is never measured; layoutThumb positions it directly.
        addView(thumb);
    }

    public void setListener(SlideSelectorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int hSpecMode = MeasureSpec.getMode(widthSpec);
        int hSpecSize = MeasureSpec.getSize(widthSpec);
        // Without a constraint the view is just wide enough for the thumb: the bar width plus
        // padding on both sides.
        int widthSize = getThumbWidth();

        if (hSpecMode == MeasureSpec.EXACTLY) {
            widthSize = hSpecSize;
        } else if (hSpecMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(widthSize, hSpecSize);
        }

        // The chosen width is passed on as exact, while the height spec goes unchanged to the
        // default measuring.
        int widthSpecMode = MeasureSpec.EXACTLY;
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthSpecMode);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the thumb needs placing, and its position depends solely on the measured size and
        // the offset, not on the given bounds.
        layoutThumb();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        // Thumb width depends on the bar width, so the thumb is laid out again before the repaint.
        layoutThumb();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int barLeft = w/2 - barWidth/2;
        int barRight = barLeft + barWidth;
        int barTop = barInset;
        int barBottom = h-barInset;
        canvas.drawRect(barLeft, barTop, barRight, barBottom, backgroundPaint);

        // Fill grows from the middle toward the offset: upward when the offset is positive
        // (filledPx above middle), downward otherwise.
        int middle = h/2;
        int filledPx = getOffsetPx();
        if (filledPx < middle) {
            canvas.drawRect(barLeft, filledPx, barRight, middle, filledPaint);
        } else {
            canvas.drawRect(barLeft, middle, barRight, filledPx, filledPaint);
        }

        super.onDraw(canvas);
    }

    public void setOffset(float offset) {
        // Out-of-range values are clamped, and because userDriven is false the listener is not
        // told.
        updateOffset(clampOffset(offset), false);
    }

    public float getOffset() {
        return offset;
    }

    /**
     * Vertical pixel position matching the current offset; the middle of the view for zero.
     */
    private int getOffsetPx() {
        int baseline = getMeasuredHeight()/2;
        int top = barInset;
        // Maps the offset onto the bar: with height 100 and an inset of 3, offset 1 gives 3,
        // offset 0 gives 50 and offset -1 gives 97, the bar's bottom edge.
        return baseline - Math.round((baseline-top)*this.offset);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean zeroCrossing = false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int h = getHeight();
            float y = event.getY();
            float relativeY = y/h;
            // Top edge gives 1, middle 0 and bottom -1, e.g. y 25 of 100 gives 0.5. Touches beyond
            // the view are clamped next.
            float value = 1 - relativeY*2;
            float newOffset = clampOffset(value);
            // The product is negative only when the old and new offsets have strictly opposite
            // signs, so moving onto or off exactly zero does not count.
            zeroCrossing = this.offset * newOffset < 0;
            updateOffset(newOffset, true);
        }

        if (zeroCrossing
                || event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_UP ) {
            // VibrationEffect exists from API 26; older devices use the duration-only overload.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(1, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(1);
            }
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onSlideStarted();
        }
        if ((event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && listener != null) {
            listener.onSlideEnded();
        }
        // Claims every event so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    private static float clampOffset(float newOffset) {
        return Math.max(-1f, Math.min(1f, newOffset));
    }

    private void updateOffset(float newOffset, boolean userDriven) {
        // Equal values skip relayout, redraw and notification, so repeated moves past a clamped
        // end report only once.
        if (newOffset != this.offset) {
            this.offset = newOffset;
            layoutThumb();
            invalidate();
            if (userDriven) {
                notifyOffsetChanged(offset);
            }
        }
    }


    private void notifyOffsetChanged(float offset) {
        if (listener != null) {
            listener.onOffsetChanged(offset);
        }
    }

    private int getThumbWidth() {
        return thumbPadding*2 + barWidth;
    }

    private void layoutThumb() {
        int maxWidth = getMeasuredWidth();
        int left = maxWidth/2 - getThumbWidth()/2;
        // Centers the thumb on the offset line: its height of two insets spans from one inset
        // above the line to one below.
        int top = getOffsetPx() - barInset;
        thumb.layout(left, top, left + getThumbWidth(), top + thumbHeight);
    }
}

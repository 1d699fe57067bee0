/*
 * Image button that, once setShowUpsell(true) is called, draws an upsell dot on top of its normal
 * image. The dot's right edge sits at the view's measured width and its centre at half the
 * measured height. Both positions are shifted by offsets read from styled attributes.
 */
package net.ralvivik.riffstudio.infra.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppStyleables;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class ImageButtonWithUpsell extends AppCompatImageButton {

    private Drawable upsellDot;
    private int offsetX, offsetY;
    private boolean showUpsell;

    public ImageButtonWithUpsell(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public ImageButtonWithUpsell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ImageButtonWithUpsell(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        // Loaded once per instance; its bounds are reset on every draw, so size changes are picked
        // up.
        upsellDot = DisplayUtils.getVectorDrawable(getContext(), R.drawable.ic_upsell_dot);
        TypedArray a = context.obtainStyledAttributes(
            attrs, AppStyleables.Styleable.ImageButtonWithUpsell, defStyle, defStyle);
        // Index 0 is the horizontal offset and index 1 the vertical, both in pixels and defaulting
        // to 0.
        offsetX = a.getDimensionPixelSize(0, 0);
        offsetY = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    public void setShowUpsell(final boolean showUpsell) {
        this.showUpsell = showUpsell;
        // invalidate schedules a redraw so the change shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // super draws first so the dot ends up on top of the image.
        super.onDraw(canvas);
        if (showUpsell) {
            // Example: a 48 by 48 button with offsetX -4, offsetY -12 and an 8 by 8 dot gives
            // right 44, centerY 12, left 36, top 8, bottom 16; a positive offsetX moves the dot
            // right and a positive offsetY moves it down.
            final int right = getMeasuredWidth() + offsetX;
            final int centerY = getMeasuredHeight() / 2 + offsetY;
            final int left = right - upsellDot.getIntrinsicWidth();
            final int top = centerY - upsellDot.getIntrinsicHeight() / 2;
            final int bottom = centerY + upsellDot.getIntrinsicHeight() / 2;
            upsellDot.setBounds(left, top, right, bottom);
            upsellDot.draw(canvas);
        }
    }

}

/*
 * A scroll view holding a single oversized, dark-tinted image that cannot be scrolled by touch.
 * After construction it sizes the image to a square 1.5 times the larger view dimension and
 * centres it vertically with a negative translation. It then re-applies the current scroll offset.
 * A further vertical offset, given as a fraction of the view height, shifts the image on top of
 * that centring.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.ralvivik.riffcommon.util.ColorFilters;
import net.ralvivik.riffplayer.R;

public class PlayerBackgroundScrollView extends ScrollOffsetView {

    private final ImageView imageView;

    /**
     * Negative shift that centres the tall image vertically. For example, a 1000×2000 view gets a
     * 3000 px image and a shift of -500 px.
     */
    private float baseTranslationY;

    private float contentTranslationYOffset;

    public PlayerBackgroundScrollView(Context context) {
        this(context, null);
    }

    public PlayerBackgroundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerBackgroundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(ContextCompat.getColor(context, R.color.player_background));
        imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setColorFilter(ColorFilters.tintFilter(ContextCompat.getColor(imageView.getContext(), R.color.warmBlack)));
        addView(imageView);
        // Posted rather than run now, since sizing reads the measured width and height.
        post(this::layoutImageView);
    }

    public void setContentTranslationYOffset(float contentTranslationYOffset) {
        this.contentTranslationYOffset = contentTranslationYOffset;
        updateScrollX();
    }

    private void updateScrollX() {
        // The offset is scaled by the current height, so 0.1 on a 2000 px view moves the image 200
        // px.
        imageView.setTranslationY(baseTranslationY + contentTranslationYOffset * getMeasuredHeight());
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void layoutImageView() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        final int extent = (int) (Math.max(w, h) * 1.5f);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = params.height = extent;

        imageView.setLayoutParams(params);
        baseTranslationY = -Math.abs(h - extent) / 2f;
        updateScrollX();
        // The scroll offset is re-applied in a later message, after the new image size has been
        // requested.
        post(this::reapplyScrollOffset);
    }

    private void reapplyScrollOffset() {
        setScrollOffset(getScrollOffset());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch so the user cannot scroll this view. It moves only through
        // setScrollOffset.
        return true;
    }
}

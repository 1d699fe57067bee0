package net.ralvivik.riffstudio.main.master.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * A class to display up to 4 images in a 2 x 2 grid. A call to {@link #setBaseColor(int)} is needed
 * on first invocation.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ImageQuadView extends ViewGroup {

    private final Paint backgroundPaint = new Paint();
    /**
     * Always four slots: index 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, as placed
     * in onLayout.
     */
    private ImageView[] imageViews = new ImageView[4];
    private Uri[] imageUris = new Uri[4];

    private final Picasso picasso;
    private final VectorDrawableCompat placeholder;

    public ImageQuadView(Context context) {
        this(context, null);
    }

    public ImageQuadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageQuadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        picasso = BaseApplication.getComponent().getPicasso();
        // mutate() gives this view its own drawable state, so the tint set below does not affect
        // other users of the same drawable.
        placeholder = (VectorDrawableCompat) DisplayUtils.getVectorDrawable(context, R.drawable.no_cover_tintable).mutate();
        placeholder.setTintMode(PorterDuff.Mode.SCREEN);

        backgroundPaint.setStyle(Paint.Style.FILL);
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        // A ViewGroup skips onDraw by default; without this, neither the background nor the
        // placeholders would be drawn.
        setWillNotDraw(false);
        for (int i = 0; i < 4; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
            addView(imageView);
        }
    }

    /**
     * Sets the default color drawn behind the Views. This must be called on the first invocation.
     *
     * @param color a color
     */
    public void setBaseColor(int color) {

        backgroundPaint.setColor(color);
        // The placeholder is tinted with the same color as the background fill.
        placeholder.setTint(color);
        invalidate();
    }

    /**
     * Sets a series of images from string URIs.
     *
     * @param imageUris a series of strings that will be converted to uris. If null, this will
     *                  simply call {@link #setImageUris(Uri[])} with a null array.
     */
    public void setImageUris(String[] imageUris) {

        if (imageUris == null) {
            setImageUris((Uri[]) null);
        } else {
            // The array length is kept; entries beyond four are dropped by setImageUris(Uri[]).
            Uri[] uris = new Uri[imageUris.length];
            for (int i = 0, n = imageUris.length; i < n; i++) {
                uris[i] = Uri.parse(imageUris[i]);
            }
            setImageUris(uris);
        }
    }

    /**
     * Sets a series of images from URIs.
     *
     * @param imageUris a series of uris to set. If null, no images will be shown. If the
     *                  length is less than 4, placeholders will be shown for the other images. If it
     *                  is more than 4, the extra values will be ignored.
     */
    public void setImageUris(Uri[] imageUris) {

        for (int i = 0; i < 4; i++) {
            // A null array or a missing or null entry leaves the slot null, which loadImage skips,
            // so only the placeholder shows there.
            this.imageUris[i] = imageUris != null && i < imageUris.length ? imageUris[i] : null;
        }
        // Every view is reset first, so a previous image never stays in a slot whose new uri is
        // null.
        for (ImageView view : imageViews) {
            picasso.cancelRequest(view);
            view.setImageDrawable(null);
        }
        // Before the first layout the child views have no bounds, so loading is deferred to
        // onLayout via needsLayout.
        if (isLaidOut()) {
            loadImages();
        } else {
            needsLayout = true;
        }
    }

    private void loadImages() {
        for (int i = 0; i < 4; i++) {
            loadImage(imageViews[i], this.imageUris[i]);
        }
    }

    private void loadImage(ImageView imageView, Uri uri) {

        if (uri == null) {
            return;
        }
        RequestCreator request = picasso.load(uri);
        request.fit();
        request.centerCrop()
                .into(imageView, null);
    }

    private boolean needsLayout;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // This forces a square: the height is set to the measured width, so a width of 300 gives
        // 300 by 300.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = getMeasuredWidth();
        int bottom = getMeasuredHeight();
        // For width 300, centerX is 150: left cells cover columns 0 to 149 and right cells start
        // at 151. Column 150, and row centerY likewise, show the background between cells.
        int centerX = right / 2;
        int centerY = bottom / 2;
        imageViews[0].layout(0, 0, centerX, centerY);
        imageViews[1].layout(centerX + 1, 0, right, centerY);
        imageViews[2].layout(0, centerY + 1, centerX, bottom);
        imageViews[3].layout(centerX + 1, centerY + 1, right, bottom);
        if (needsLayout) {
            // The flag is cleared before loading, so each deferred request loads only once.
            needsLayout = false;
            loadImages();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order is background fill, then a placeholder per cell, then the children's
        // images on top, since children draw after onDraw.
        canvas.drawRect(0, 0, getRight(), getBottom(), backgroundPaint);

        for (int i = 0; i < imageViews.length; i++) {
            // This relies on the four image views being the first children, in the order they were
            // added.
            View v = getChildAt(i);
            placeholder.setBounds(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            placeholder.draw(canvas);
        }

        super.onDraw(canvas);
    }
}

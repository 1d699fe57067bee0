/*
 * Draws a phone outline around an image: a single child ImageView is laid out inside the frame's
 * borders, and the frame vector is painted on top of it. onMeasure derives the width from the
 * measured height. onLayout computes the border insets from that size and installs a
 * rounded-corner outline. The frame is drawn from dispatchDraw before Marshmallow and from
 * onDrawForeground on Marshmallow and later. setPhoneScreenImage hands the loading to the shared
 * thumbnail loader.
 */
package net.ralvivik.riffstudio.profeatures;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.shared.image.ThumbnailLoader;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class PhoneFrameView extends ViewGroup {

    private final VectorDrawableCompat frameDrawable;
    private final ImageView screenView;
    private final ThumbnailLoader screenImageLoader;

    public PhoneFrameView(Context context) {
        this(context, null);
    }

    public PhoneFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips its own draw pass by default; clearing that flag lets onDrawForeground
        // run and paint the frame.
        setWillNotDraw(false);
        // Fetched from the application component, so that component must already exist before any
        // instance is built.
        screenImageLoader = RiffApplication.component().getThumbnailLoader();
        frameDrawable = DisplayUtils.getVectorDrawable(context, R.drawable.phone_frame);

        screenView = new ImageView(context);
        // FIT_XY stretches the picture to fill exactly the screen rectangle computed in onLayout.
        screenView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(screenView);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Frame border sizes, relative to the frame's size
        int horFrameSize = Math.round(w * 0.030927835f);
        int topFrameSize = Math.round(0.06010929f * h);
        int botFrameSize = Math.round(h * 0.055737704f);

        int screenL = horFrameSize;
        int screenT = topFrameSize;
        int screenR = w - horFrameSize;
        int screenB = h - botFrameSize;

        screenView.layout(screenL, screenT, screenR, screenB);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gives the view a rounded-rectangle outline whose corner radius is 5.5 percent of its
            // height, 55 px for a 1000 px tall view. ViewOutlineProvider only exists from Lollipop
            // on, which is why the version is checked.
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    final int height = view.getHeight();
                    final float cornerRadius = height * 0.055f;
                    outline.setRoundRect(0, 0, view.getWidth(), height, cornerRadius);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass finds the height. The second fixes both sizes exactly, with the width
        // equal to the height divided by 1.886598, so a 1000 px height yields a 530 px width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int newWidth = Math.round(measuredHeight / 1.886598f);
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // onDrawForeground is only invoked from Marshmallow, so draw the frame over the children here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Runs after super.dispatchDraw, so the frame covers the screen image; the bounds
            // follow the canvas size so the frame spans the whole view.
            frameDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            frameDrawable.draw(canvas);
        }
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // From Marshmallow on, this is the only place the frame is drawn, because dispatchDraw
        // skips it there; the foreground is painted after the children.
        frameDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        frameDrawable.draw(canvas);
    }

    public void setPhoneScreenImage(int drawableRes) {
        screenImageLoader.load(drawableRes, screenView);
    }
}

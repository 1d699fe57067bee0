package net.ralvivik.riffplayer.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Outline;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;

/**
 * Round "Play Now" button that hides when the app bar is mostly collapsed and
 * fades out along with the scrolling of the app bar.
 *
 * Uses two independent alpha values to combine multiple independent
 * sources for changing the view's overall alpha:
 *   - A: Base alpha, which can also be animated.
 *   - B: Scrolling alpha, which corresponds to how far the app bar is collapsed.
 *   The actual view alpha is calculated as min(A, B).
 */
public class PlayNowButton extends AppCompatImageButton {

    private boolean expanded = true;

    private final Animator showAnimator, hideAnimator;

    private float baseAlpha = 1.0f, scrollAlpha = 1.0f;

    public PlayNowButton(Context context) {
        this(context, null);
    }

    public PlayNowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayNowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval is read from the current size each time the outline is queried, so it
                // follows resizes.
                outline.setOval(0, 0, getWidth(), getHeight());
            }
        });
        setClipToOutline(true);

        setImageResource(R.drawable.ic_rp_play_now);
        setScaleType(ImageView.ScaleType.CENTER);
        setElevation(context.getResources().getDimensionPixelSize(
                R.dimen.play_now_button_elevation));
        setClickable(true);
        setFocusable(true);

        showAnimator = AnimatorInflater.loadAnimator(context, R.animator.play_button_show);
        showAnimator.setTarget(this);
        hideAnimator = AnimatorInflater.loadAnimator(context, R.animator.play_button_hide);
        hideAnimator.setTarget(this);
    }

    public void setBaseColor(int color) {
        setBackgroundColor(color);
    }

    public void setAlphaChannelA(float alpha) {
        baseAlpha = alpha;
        applyAlpha();
    }

    public void setAlphaChannelB(float alpha) {
        scrollAlpha = alpha;
        applyAlpha();
    }

    private void applyAlpha() {
        // The lower value wins, so either source can hide the button and the other can't bring it
        // back.
        setAlpha(Math.min(baseAlpha, scrollAlpha));
    }

    public void setupShowWhenExpanded(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBar, offset) -> this.onOffsetChanged(appBar, offset));
    }

    private void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        /* verticalOffset is zero when fully expanded and negative while collapsing. */
        int scrollRange = layout.getTotalScrollRange();
        // Hides once the bar is collapsed by 30% of its range, with integer math: a 200 px range
        // gives 60, so the button shows only while less than 60 px is scrolled.
        if (-verticalOffset < scrollRange * 3 / 10) {
            // The flag makes each animator start only on a change of state, not on every offset
            // callback.
            if (!expanded) {
                expanded = true;
                showAnimator.start();
            }
        } else {
            if (expanded) {
                expanded = false;
                hideAnimator.start();
            }
        }
        // Fully opaque until half collapsed, then fades linearly to 0 at full collapse; range 200
        // and offset -150 give 2 * 50 / 200 = 0.5.
        setAlphaChannelB(Math.min(1.0f, 2.0f * (verticalOffset + scrollRange) / scrollRange));
    }
}

/*
 * Vertical, horizontally centered, clickable layout that holds the title and subtitle text views
 * from IconLayoutBinding and accepts one extra child as its icon. The title goes to the binding's
 * secondaryText and the subtitle to primaryText. updateTitleText rebuilds the title whenever the
 * title or the upsell-dot flag changes, adding an image span that draws the dot. addView lets the
 * text views keep their own params and gives the icon a fixed square size and margins from
 * dimension resources. removeView clears the icon slot so another icon can be added.
 */
package net.ralvivik.riffstudio.infra.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppStyleables;
import net.ralvivik.riffstudio.databinding.IconLayoutBinding;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * A customizable layout that combines an icon with text.
 */
public class IconLayout extends LinearLayout {

    private final IconLayoutBinding binding;
    private final int iconSide;
    private final int iconTextSpacing;
    private final int bottomSpacing;
    private @Nullable View icon;
    private @Nullable CharSequence title;
    private boolean showUpsellDot;

    public IconLayout(final Context context) {
        this(context, null);
    }

    public IconLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.style.BorderlessButton);
    }

    public IconLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = IconLayoutBinding.inflate(LayoutInflater.from(context), this);
        final TypedArray a = context.obtainStyledAttributes(attrs,
            AppStyleables.Styleable.IconLayout,
            defStyleAttr, 0);
        // Attribute index 2 is the title, 0 the subtitle, and 1 the all-caps flag, which defaults
        // to true; showUpsellDot is still false here, so the title is set as plain text.
        setTitle(a.getText(2));
        setSubtitle(a.getText(0));
        setSubtitleAllCaps(a.getBoolean(1, true));
        a.recycle();
        // Icon size and spacing are read once here and used by addView when the icon child
        // arrives.
        iconSide = context.getResources().getDimensionPixelSize(R.dimen.icon_layout_icon_side);
        iconTextSpacing = context.getResources().getDimensionPixelSize(R.dimen.icon_layout_icon_text_spacing);
        bottomSpacing = context.getResources().getDimensionPixelSize(R.dimen.icon_layout_bottom_spacing);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);
        setFocusable(true);
    }

    public void setTitle(final CharSequence title) {
        this.title = title;
        updateTitleText();
    }

    public void setTitle(@StringRes final int titleResId) {
        title = getResources().getString(titleResId);
        updateTitleText();
    }

    public void setSubtitle(final CharSequence subtitle) {
        // The subtitle is written straight to primaryText, with no dot handling.
        binding.primaryText.setText(subtitle);
    }

    public void setSubtitle(@StringRes final int subtitleResId) {
        binding.primaryText.setText(subtitleResId);
    }

    public void setSubtitleAllCaps(final boolean allCaps) {
        binding.primaryText.setAllCaps(allCaps);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        // Title and subtitle views keep their own layout params
        if (child.getId() == R.id.title || child.getId() == R.id.subtitle) {
            super.addView(child, params);
            return;
        }
        if (icon != null) { // Any other child is taken as the icon
            // A second non-text child is refused rather than silently replacing the first icon.
            throw new IllegalStateException("Only 1 child is supported as the Icon");
        }
        icon = child;
        // The caller's params are discarded for the icon: it is sized iconSide by iconSide, with
        // iconTextSpacing above and bottomSpacing below.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSide, iconSide);
        lp.topMargin = iconTextSpacing;
        lp.bottomMargin = bottomSpacing;
        super.addView(child, lp);
    }

    @Override
    public void removeView(final View view) {
        super.removeView(view);
        if (view == icon) {
            // Clearing the reference lets a later addView accept a new icon instead of throwing.
            icon = null;
        }
    }

    public void setShowUpsellDot(final boolean showUpsellDot) {
        this.showUpsellDot = showUpsellDot;
        updateTitleText();
    }

    private void updateTitleText() {
        if (!showUpsellDot) {
            // With the dot off, the raw title, possibly null, is set unchanged.
            binding.secondaryText.setText(title);
            return;
        }
        // Example: title "Pro" becomes "   Pro   ", 9 characters, and a null title gives six
        // spaces; the leading spaces mirror the trailing ones.
        final SpannableString titleWithDot = new SpannableString("   " + (title != null ? title : "") + "   ");
        final Drawable upsellDot = DisplayUtils.getVectorDrawable(getContext(), R.drawable.ic_upsell_dot);
        // Bounds must be set because getSize and draw read the drawable's bounds; without them the
        // dot would have zero size.
        upsellDot.setBounds(0, 0, upsellDot.getIntrinsicWidth(), upsellDot.getIntrinsicHeight());
        // The span covers only the last space, index 8 to 9 for "Pro", so that character is drawn
        // as the dot.
        titleWithDot.setSpan(new UpsellDotSpan(upsellDot), titleWithDot.length() - 1, titleWithDot.length(),
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.secondaryText.setText(titleWithDot);
    }

    /**
     * ImageSpan that takes the dot's width without touching font metrics, and draws the dot
     * centered in the upper part of the text rather than resting on the baseline.
     */
    static final class UpsellDotSpan extends ImageSpan {
        private @Nullable WeakReference<Drawable> drawableRef;

        public UpsellDotSpan(final Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(final Paint paint, final CharSequence text, final int start, final int end,
                           Paint.FontMetricsInt fm) {
            // fm is left untouched, unlike DynamicDrawableSpan's default getSize, so the dot does
            // not change the line's ascent or descent.
            return getCachedDrawable().getBounds().width();
        }

        @Override
        public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                         final float x, final int top, final int y, final int bottom, final Paint paint) {
            final Drawable upsellDotDrawable = getCachedDrawable();
            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            final Paint.FontMetrics fm = paint.getFontMetrics();
            // fm.top and fm.ascent are negative. Example: top 0, fm.top -30, fm.ascent -25, dot
            // height 10 gives (30 - 25) + 12.5 - 5 = 12.5, so the dot's centre sits at 17.5,
            // halfway between the ascent line (5) and the baseline (30).
            final float translationY = top +
                (-fm.top + fm.ascent) + -fm.ascent / 2 - upsellDotDrawable.getBounds().height() / 2;
            canvas.translate(x, translationY);
            upsellDotDrawable.draw(canvas);
            canvas.restore();
        }

        private Drawable getCachedDrawable() {
            //noinspection ConstantConditions
            Drawable drawable = (drawableRef != null) ? drawableRef.get() : null;
            if (drawable != null) return drawable;
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
            return drawable;
        }
    }

}

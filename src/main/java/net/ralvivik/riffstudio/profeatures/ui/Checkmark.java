/*
 * Draws the feature checkmark as a vector-drawable background view. On API 21 and up it adds an
 * elevation and an oval outline, inset by the drawable's built-in padding, so the shadow follows
 * the visible circle rather than the square bounds.
 */
package net.ralvivik.riffstudio.profeatures.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import net.ralvivik.riffplayer.R;

public class Checkmark extends View {

	public Checkmark(final Context context) {
		this(context, null);
	}

	public Checkmark(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Checkmark(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setBackground(VectorDrawableCompat.create(getResources(), R.drawable.ic_feature_checkmark,
				context.getTheme()));
		if (Build.VERSION.SDK_INT >= 21) {
			setElevation(getResources().getDimensionPixelSize(R.dimen.pro_features_checkmark_elevation));
			setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(final View view, final Outline outline) {
					final Resources r = getResources();
					// Scale the drawable's intrinsic padding from viewport units to the view's side,
					// rounding up, and inset the oval outline by it.
					final float scalePadding = (float) r.getDimensionPixelSize(
							R.dimen.pro_features_checkmark_intrinsic_drawable_padding);
					final float scaleSide = (float) r.getDimensionPixelSize(
							R.dimen.pro_features_checkmark_side);
					final float ratio = (float) r.getDimensionPixelSize(
							R.dimen.pro_features_checkmark_drawable_viewport_side);

					// For example, a side of 48 px, padding of 4 and a viewport side of 24 give
					// ceil(48 × 4 / 24) = 8, so the oval runs from 8 to width − 8; the outline
					// uses measured size, so it assumes the view has been measured.
					final int inset = (int) Math.ceil(scaleSide * scalePadding / ratio);
					outline.setOval(
							inset,
							inset ,
							getMeasuredWidth() - inset ,
							getMeasuredHeight() - inset);
				}
			});
		}
	}
}

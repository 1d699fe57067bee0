/*
 * Draws a vector icon with a bold text string laid over it and centered horizontally. The icon
 * supplies the intrinsic size and opacity, and receives alpha and color filter changes.
 * onBoundsChange gives the icon the new bounds and sizes the text from them, so bounds must be set
 * before a draw for the text to have its size.
 */
package net.ralvivik.riffstudio.main.detail.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * A drawable that shows an icon with a bookmark count.
 */
public final class BookmarkCountDrawable extends Drawable {

	private final Paint paint;
	private final Drawable icon;
	/**
	 * Read and measured on every draw call, so a new value shows on the next draw.
	 */
	public String text;

	public BookmarkCountDrawable(Context context) {
		icon = DisplayUtils.getVectorDrawable(context, R.drawable.ic_bookmark_count);
		paint = new Paint();
		paint.setColor(ContextCompat.getColor(context, R.color.white_60a));
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setAntiAlias(true);
	}

	@Override public void draw(@NonNull Canvas canvas) {
		icon.draw(canvas);
		Rect bounds = getBounds();
		float textWidth = paint.measureText(text);
		// The text is centered horizontally, e.g. with a bounds width of 48 and a text width of 20
		// it starts at x = 14.
		float centeredStartX = bounds.width() / 2f - textWidth / 2;
		// drawText takes the baseline as y, so the baseline sits at 55% of the height, e.g. 26.4
		// on 48px-tall bounds.
		float yOffset = bounds.height() * .55f;
		canvas.drawText(text, centeredStartX, yOffset, paint);
	}

	@Override public int getIntrinsicHeight() {
		return icon.getIntrinsicHeight();
	}

	@Override public int getIntrinsicWidth() {
		return icon.getIntrinsicWidth();
	}

	/**
	 * Only the icon's alpha changes; the text keeps the paint's own color.
	 */
	@Override public void setAlpha(int alpha) {
		icon.setAlpha(alpha);
	}

	@Override public void setColorFilter(ColorFilter cf) {
		icon.setColorFilter(cf);
	}

	@Override public int getOpacity() {
		return icon.getOpacity();
	}

	@Override protected void onBoundsChange(Rect bounds) {
		icon.setBounds(bounds);
		Rect newBounds = getBounds();
		// Drawable.setBounds stores the bounds before calling this, so getBounds already returns
		// the new size; text height is 60% of it, e.g. 28.8px for 48px.
		paint.setTextSize(newBounds.height() * .6f);
	}
}

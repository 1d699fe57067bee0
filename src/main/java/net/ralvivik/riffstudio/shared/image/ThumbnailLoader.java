/*
 * Puts a drawable resource into an ImageView, decoded at a size close to the view's size. If the
 * view has no size yet, a pre-draw listener waits for layout and then takes the same path. Each
 * request first looks up the decode options for the resource and view size, computing them if
 * missing. It then looks up the bitmap for the resulting sample size in the shared memory cache,
 * and decodes it only on a miss.
 */
package net.ralvivik.riffstudio.shared.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.support.v4.util.LruCache;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;

import com.squareup.picasso.Cache;

import java.lang.ref.WeakReference;

/**
 * Utility class for loading image thumbnails from drawable resources, decoded
 * with a sample size that fits the target ImageView's dimensions.
 *
 * Decode options are cached by resource id + dimensions, and decoded bitmaps
 * are kept in the given memory cache by resource id + sample size.
 */
public final class ThumbnailLoader {

	private final Context context;
	/**
	 * Despite its name, this is a Picasso memory cache for bitmaps, keyed by resource id and
	 * sample size.
	 */
	private final Cache picasso;
	private final
	LruCache<String, Options> optionsCache = new LruCache<>(100);

	public ThumbnailLoader(Context context, Cache picasso) {
		this.context = context;
		this.picasso = picasso;
	}

	public final void load(int imageRes, ImageView imageView) {
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		// A width or height of zero means the view has not been laid out yet. Sizing the decode to
		// zero would not fit the view, so loading waits for measurement.
		if (width == 0 || height == 0) {
			loadWhenMeasured(imageRes, imageView);
		} else {
			loadResized(imageRes, imageView, width, height);
		}
	}

	private static String createDimenKey(int imageRes, int width, int height) {
		return String.format("dimenKey(%d, %d, %d)", imageRes, width, height);
	}

	private static String createSampleSizeKey(int imageRes, int sampleSize) {
		return String.format("erdl.sampleSizeCachingKey(%d, %d)", imageRes, sampleSize);
	}

	private void loadWhenMeasured(int imageRes, ImageView imageView) {
		// The pending listener holds the view only weakly, so it does not keep a discarded view
		// alive.
		WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
		OnPreDrawListener preDrawListener = new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				ImageView view = viewRef.get();
				if (view == null) {
					return true; // weakref was GCed
				}
				ViewTreeObserver vto = view.getViewTreeObserver();
				// A dead observer cannot have the listener removed. Returning true still lets the
				// draw go ahead.
				if (!vto.isAlive()) {
					return true;
				}
				int width = view.getWidth();
				int height = view.getHeight();
				if (width > 0 && height > 0) {
					// The listener is removed before loading, so each request decodes at most
					// once.
					vto.removeOnPreDrawListener(this);
					loadResized(imageRes, view, width, height);
					return true;
				}
				// The view is still unsized, so the listener stays registered and tries again on
				// the next pre-draw. It never cancels drawing.
				return true;
			}
		};
		ViewTreeObserver vto = imageView.getViewTreeObserver();
		vto.addOnPreDrawListener(preDrawListener);
	}

	final void loadResized(int imageRes, ImageView imageView, int width, int height) {
		String dimenKey = createDimenKey(imageRes, width, height);
		Options options = optionsCache.get(dimenKey);
		if (options == null) {
			options = decodeOptions(context.getResources(), imageRes, width, height);
			optionsCache.put(dimenKey, options);
		}
		String sampleSizeKey = createSampleSizeKey(imageRes, options.inSampleSize);
		// The bitmap cache is keyed by sample size, not by view size. So views of slightly
		// different sizes that work out to the same sample size share one decoded bitmap.
		Bitmap image = picasso.get(sampleSizeKey);
		if (image == null) {
			image = BitmapFactory.decodeResource(context.getResources(), imageRes, options);
			// A failed decode returns null. Nothing is cached then, and the view keeps whatever it
			// showed before.
			if (image != null) {
				picasso.set(sampleSizeKey, image);
			}
		}
		if (image != null) {
			imageView.setImageBitmap(image);
		}
	}

	/**
	 * Builds decode options for a resource, sampled down to about the
	 * requested dimensions and decoded without density scaling.
	 */
	private static Options decodeOptions(Resources res, int resId,
			int reqWidth, int reqHeight) {
		Options options = new Options();
		// A bounds-only decode fills in outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Decode at the source density, so no scaling is applied.
		options.inTargetDensity = options.inDensity;
		return options;
	}

	private static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// The result is the largest power of two that keeps both halved dimensions at least the
		// requested size. Example: a 1000x800 source with a 200x200 request gives halves 500x400.
		// The loop goes 1→2 (400≥200, 500≥200), then 2→4 (200≥200, 250≥200), then stops at 4
		// because 100<200. The decode is then 250x200.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}

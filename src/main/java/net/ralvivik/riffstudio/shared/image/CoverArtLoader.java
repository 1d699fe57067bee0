package net.ralvivik.riffstudio.shared.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import io.realm.RealmObject;

import java.util.HashSet;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.demo.DemoSongLoader;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;

public final class CoverArtLoader {

	/**
	 * Callback for the
	 * {@link #loadBlurredBackground(AppComponent, BasicSong, CompletionCallback)}
	 * method. Receives a bitmap instance, or null, if loading failed.
	 */
	public interface CompletionCallback {

		void onComplete(Bitmap bitmap);
	}

	public static void prefetchCover(AppComponent appComponent, BasicSong song) {
		// Songs without a cover are not prefetched.
		if (!song.hasCover()) return;
		Resources res = appComponent.getContext().getResources();
		int side = res.getDimensionPixelSize(R.dimen.edit_song_view_side);
		Picasso picasso = appComponent.getPicasso();
		RequestCreator picassoImg = picasso.load(song.getMediaStoreUri()).resize(side, side);
		picassoImg.fetch();
	}

	/**
	 * Loads a song's album art into an ImageView, adding a placeholder to it in the meantime.
	 */
	public static void loadCoverInto(AppComponent appComponent, BasicSong song,
			ImageView imageView, Callback callback) {
		final ThumbnailLoader thumbnailLoader = appComponent.getThumbnailLoader();
		final Picasso picasso = appComponent.getPicasso();

		picasso.cancelRequest(imageView);

		// The no-cover placeholder is set before the cover check, so every view shows it first.
		thumbnailLoader.load(R.drawable.no_cover, imageView);
		if (!song.hasCover()) {
			// The callback may be null; without a cover no request is made.
			if (callback != null) callback.onSuccess();
			return;
		}
		RequestCreator requestCreator = picasso.load(song.getMediaStoreUri()).centerCrop();
		requestCreator.fit();
		requestCreator.into(imageView, callback);
	}

	public static void loadBlurredBackground(AppComponent appComponent,
			BasicSong song,
			CompletionCallback callback) {
		Picasso picasso = appComponent.getPicasso();

		// Falls back to the stock background unless the song has a usable cover.
		RequestCreator requestCreator = ((
				song == null
		|| !RealmObject.isValid(song)
		|| !song.hasCover()
		|| DemoSongLoader.isDemoSongPresent(song)
		) ? picasso.load(R.drawable.player_background_fallback)
				: picasso.load(song.getMediaStoreUri())
		).centerCrop();

		requestCreator.noFade();

		requestCreator
		.resizeDimen(R.dimen.player_bg_resolution_width_px, R.dimen.player_bg_resolution_height_px)
		                 .transform(appComponent.getBlurTransformation())
		                 .into(createTarget(callback));
	}

	public static void loadPlayerBackground(AppComponent appComponent, ImageView imageView) {

		appComponent
				.getPicasso()
				                 .load(R.drawable.player_background_fallback).centerCrop()
		.resizeDimen(R.dimen.player_bg_resolution_width_px, R.dimen.player_bg_resolution_height_px)
		.transform(appComponent.getBlurTransformation())
				    .into(imageView, null);
	}

	/**
	 * Creates a Picasso target wrapping an instance of {@link CompletionCallback}
	 */
	public static Target createTarget(final CompletionCallback callback) {
		final Target target = new Target() {

			// The callback runs before the target is released from activeTargets.
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				callback.onComplete(bitmap);
				activeTargets.remove(this);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// Failure reports null to the callback and releases the target likewise.
				callback.onComplete(null);
				activeTargets.remove(this);
			}

			// This outcome does nothing, so the target stays held.
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		// Holds a strong reference to the target until it gets called back.
		activeTargets.add(target);

		return target;
	}

	/**
	 * Targets stay reachable here only until onBitmapLoaded() or onBitmapFailed() is called back with a result or failure.
	 */
	static final HashSet<Target> activeTargets = new HashSet<>();

	public static void loadCoverQuietly(AppComponent appComponent, BasicSong song) {
		// Runs the same request as loadBlurredBackground; the non-null callback drops the result.
		loadBlurredBackground(appComponent, song, CoverArtLoader::discardBitmap);
	}

	private static void discardBitmap(Bitmap bitmap) {
	}
}

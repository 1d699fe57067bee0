package net.ralvivik.riffstudio.shared.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.ac;
import com.squareup.picasso.ag;
import com.squareup.picasso.e;
import com.squareup.picasso.j;
import com.squareup.picasso.t;
import com.squareup.picasso.w;
import com.squareup.picasso.x;

import io.realm.am;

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
		t picasso = appComponent.getPicasso();
		x picassoImg = picasso.a(song.getCoverUri()).b(side, side);
		long started = System.nanoTime();
		x creator = picassoImg;

		// When d_3 is set, the prefetch throws instead of queuing.
		if (creator.d_3) {
			throw new IllegalStateException("Fit cannot be used with fetch.");
		}
		if (creator.b.a()) {
			if (creator.b.b == 0) {
				w.a_2 data = creator.b;
				int priority = t.e.a;
				// A priority of zero is rejected.
				if (priority == 0) {
					throw new IllegalArgumentException("Priority invalid.");
				}
				if (data.b != 0) {
					throw new IllegalStateException("Priority already set.");
				}
				// Priority is set only if still unset; setting it twice throws.
				data.b = priority;
			}
			final w p = creator.a(started);
			final String k = ag.a(p, new StringBuilder());
			// A memory hit on k ends the prefetch without queuing anything.
			if (creator.a.b(k) != null) {
				if (creator.a.m) {
					ag.a("Main", "completed", p.b(), "from " + t.d.MEMORY);
				}
				return;
			}
			final j action =
					new j(creator.a, p, creator.g, creator.h, creator.j, k);
			creator.a.b(action);
		}
	}

	/**
	 * Loads a song's album art into an ImageView, adding a placeholder to it in the meantime.
	 */
	public static void loadCoverInto(AppComponent appComponent, BasicSong song,
			ImageView imageView, e callback) {
		final ThumbnailLoader thumbnailLoader = appComponent.getMediaRepository();
		final t picasso = appComponent.getPicasso();

		picasso.a(imageView);

		// The no-cover placeholder is set before the cover check, so every view shows it first.
		thumbnailLoader.load(R.drawable.no_cover, imageView);
		if (!song.hasCover()) {
			// The callback may be null; without a cover no request is made.
			if (callback != null) callback.a();
			return;
		}
		x requestCreator = picasso.a(song.getCoverUri()).a();
		requestCreator.d_3 = true;
		requestCreator.a(imageView, callback);
	}

	public static void loadBlurredBackground(AppComponent appComponent,
			BasicSong song,
			CompletionCallback callback) {
		t picasso = appComponent.getPicasso();

		// Falls back to the stock background unless the song has a usable cover.
		x requestCreator = ((
				song == null
		|| !am.a(song)
		|| !song.hasCover()
		|| DemoSongLoader.isDemoSongPresent(song)
		) ? picasso.a(R.drawable.player_background_fallback)
				: picasso.a(song.getCoverUri())
		).a();

		requestCreator.c = true;

		requestCreator
		.a(R.dimen.player_bg_resolution_width_px, R.dimen.player_bg_resolution_height_px)
		                 .a(appComponent.getThemeProvider())
		                 .a(createTarget(callback));
	}

	public static void loadPlayerBackground(AppComponent appComponent, ImageView imageView) {

		appComponent
				.getPicasso()
				                 .a(R.drawable.player_background_fallback).a()
		.a(R.dimen.player_bg_resolution_width_px, R.dimen.player_bg_resolution_height_px)
		.a(appComponent.getThemeProvider())
				    .a(imageView, null);
	}

	/**
	 * Creates a Picasso target wrapping an instance of {@link CompletionCallback}
	 */
	public static ac createTarget(final CompletionCallback callback) {
		final ac target = new ac() {

			// The callback runs before the target is released from activeTargets.
			@Override
			public void a(Bitmap bitmap, t.d from) {
				callback.onComplete(bitmap);
				activeTargets.remove(this);
			}

			@Override
			public void a() {
				// Failure reports null to the callback and releases the target likewise.
				callback.onComplete(null);
				activeTargets.remove(this);
			}

			// This outcome does nothing, so the target stays held.
			@Override
			public void b() {
			}
		};
		// Holds a strong reference to the target until it gets called back.
		activeTargets.add(target);

		return target;
	}

	/**
	 * Targets stay reachable here only until a() is called back with a result or failure.
	 */
	static final HashSet<ac> activeTargets = new HashSet<>();

	public static void loadCoverQuietly(AppComponent appComponent, BasicSong song) {
		// Runs the same request as loadBlurredBackground; the non-null callback drops the result.
		loadBlurredBackground(appComponent, song, CoverArtLoader::discardBitmap);
	}

	private static void discardBitmap(Bitmap bitmap) {
	}
}

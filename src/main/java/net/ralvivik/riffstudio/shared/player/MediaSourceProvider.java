/*
 * Builds one extractor media source factory at construction and reuses it to make a media source
 * for each URI. The factory reads through a default data source, which falls back to an HTTP
 * source for network URIs, and both share one bandwidth meter. It also reads the device's audio
 * capabilities once, at construction.
 */
package net.ralvivik.riffstudio.shared.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public final class MediaSourceProvider {

	private final ExtractorMediaSource.Factory mediaSourceFactory;
	public final AudioCapabilities audioCapabilities;

	public MediaSourceProvider(Context context) {
		// The same meter instance is passed to both factories.
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		DefaultDataSourceFactory dataSourceFactory =
				new DefaultDataSourceFactory(context, bandwidthMeter,
				          new DefaultHttpDataSourceFactory("RiffStudioPlayer", bandwidthMeter));
		mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
		// This is a snapshot taken at construction and is not refreshed afterwards.
		audioCapabilities = AudioCapabilities.getCapabilities(context);
	}

	public MediaSource createMediaSource(Uri uri, Handler mainHandler, com.google.android.exoplayer2.source.MediaSourceEventListener listener) {
		return mediaSourceFactory.createMediaSource(uri, mainHandler, listener);
	}

	public static Renderer[] toRendererArray(MediaCodecRenderer renderer) {
		// Wraps a single renderer in a one-element array.
		return new Renderer[]{renderer};
	}
}

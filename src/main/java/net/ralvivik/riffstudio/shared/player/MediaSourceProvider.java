package net.ralvivik.riffstudio.shared.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.audio.c_2;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.f;
import com.google.android.exoplayer2.source.i;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.upstream.j;
import com.google.android.exoplayer2.upstream.l;

public final class MediaSourceProvider {

	private final f.a_2 mediaSourceFactory;
	public final c_2 audioCapabilities;

	public MediaSourceProvider(Context context) {
		// The same meter instance is passed to both j and l.
		h bandwidthMeter = new h();
		j dataSourceFactory =
				new j(context, bandwidthMeter,
				          new l("RiffStudioPlayer", bandwidthMeter));
		mediaSourceFactory = new f.a_2(dataSourceFactory);
		// Read once at construction and exposed as a public field.
		audioCapabilities = c_2.a(context);
	}

	public i createMediaSource(Uri uri, Handler mainHandler, com.google.android.exoplayer2.source.j listener) {
		return mediaSourceFactory.a(uri, mainHandler, listener);
	}

	/**
	 * Wraps a single renderer in an array typed by its interface.
	 */
	public static t[] toRendererArray(MediaCodecRenderer renderer) {
		return new t[]{renderer};
	}
}

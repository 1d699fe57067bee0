package net.ralvivik.riffstudio.shared.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.b.f;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.x;

/** No-op implementation of {@link r.a_2} for easier extension. */
public class PlayerEventAdapter implements r.a_2 {

	/**
	 * Only these two callbacks can be overridden; the rest are final no-ops.
	 */
	@Override
	public void a(boolean playWhenReady, int playbackState) {}
	@Override
	public void a(ExoPlaybackException e) {}
	/**
	 * Final, so subclasses cannot react to these events.
	 */
	@Override public final void a() {};
	@Override public final void a(f trackSelections) {}
	@Override public final void a(x timeline, int reason) {}
	@Override public final void a(int repeatMode) {}
	@Override public final void a(boolean shuffleModeEnabled) {}
	@Override public final void a(q playbackParameters) {}
}

/*
 * Player event listener that ignores every event by default.
 */
package net.ralvivik.riffstudio.shared.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;

/** No-op implementation of {@link Player.EventListener} for easier extension. */
public class PlayerEventAdapter implements Player.EventListener {

	/**
	 * Only this method and onPlayerError can be overridden. Subclasses react to playback state and
	 * errors through them.
	 */
	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
	@Override
	public void onPlayerError(ExoPlaybackException e) {}
	/**
	 * These callbacks are final no-ops. Subclasses cannot respond to seeks, track, timeline,
	 * repeat-mode, loading or playback-parameter changes.
	 */
	@Override public final void onSeekProcessed() {};
	@Override public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
	@Override public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}
	@Override public final void onRepeatModeChanged(int repeatMode) {}
	@Override public final void onLoadingChanged(boolean isLoading) {}
	@Override public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
}

// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): a renderer, driven by the player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MediaClock;

public interface Renderer extends ExoPlayer.ExoPlayerComponent, RendererCapabilities {

    /** The renderer's own clock, or null when the player's clock drives it. */
    MediaClock getMediaClock();

    /** Takes the stream's format and samples; sample times are offset by offsetUs. */
    void enable(Format format, SampleStream stream, long offsetUs) throws ExoPlaybackException;

    void start() throws ExoPlaybackException;

    /** Renders what is due at positionUs (renderer time, offset included). */
    void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

    boolean isEnded();

    void resetPosition(long positionUs) throws ExoPlaybackException;

    void stop() throws ExoPlaybackException;

    void disable();
}

// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the base of renderers.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MediaClock;

/**
 * Unlike ExoPlayer's BaseRenderer, this stub keeps no renderer state, so start, stop and disable
 * run their hooks in any order without checking it.
 */
public abstract class BaseRenderer implements Renderer {

    private SampleStream stream;
    private long streamOffsetUs;

    @Override
    public MediaClock getMediaClock() {
        return null;
    }

    @Override
    public final void enable(Format format, SampleStream stream, long offsetUs) throws ExoPlaybackException {
        this.stream = stream;
        this.streamOffsetUs = offsetUs;
        onEnabled(format);
    }

    @Override
    public final void start() throws ExoPlaybackException {
        onStarted();
    }

    @Override
    public final void resetPosition(long positionUs) throws ExoPlaybackException {
        onPositionReset(positionUs);
    }

    @Override
    public final void stop() throws ExoPlaybackException {
        onStopped();
    }

    @Override
    public final void disable() {
        onDisabled();
        stream = null;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }

    protected final SampleStream getStream() {
        return stream;
    }

    protected final long getStreamOffsetUs() {
        return streamOffsetUs;
    }

    protected void onEnabled(Format format) throws ExoPlaybackException {
    }

    protected void onStarted() throws ExoPlaybackException {
    }

    protected void onPositionReset(long positionUs) throws ExoPlaybackException {
    }

    protected void onStopped() throws ExoPlaybackException {
    }

    protected void onDisabled() {
    }
}

// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): a clock that runs from the system clock at the playback speed while started.
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

import com.google.android.exoplayer2.PlaybackParameters;

public final class StandaloneMediaClock implements MediaClock {

    private boolean started;
    private long baseUs;
    private long baseElapsedMs;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

    public void start() {
        if (!started) {
            baseElapsedMs = SystemClock.elapsedRealtime();
            started = true;
        }
    }

    public void stop() {
        if (started) {
            resetPosition(getPositionUs());
            started = false;
        }
    }

    public void resetPosition(long positionUs) {
        baseUs = positionUs;
        if (started) {
            baseElapsedMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public long getPositionUs() {
        if (!started) {
            return baseUs;
        }
        long elapsedUs = (SystemClock.elapsedRealtime() - baseElapsedMs) * 1000;
        return baseUs + (long) (elapsedUs * (double) playbackParameters.speed);
    }

    @Override
    public PlaybackParameters setPlaybackParameters(PlaybackParameters playbackParameters) {
        // keep the position reached so far at the old speed
        resetPosition(getPositionUs());
        this.playbackParameters = playbackParameters;
        return playbackParameters;
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }
}

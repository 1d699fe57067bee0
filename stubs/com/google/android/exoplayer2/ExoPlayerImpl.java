// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the player. It keeps the
// state, the position (from the renderers' clock, or its own, while playing), seeks, applies the
// playback parameters, hands the source's samples to the renderers and calls the listeners, all on
// the Looper of the thread that built it.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.StandaloneMediaClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

/**
 * Runs all playback work, renderer calls included, on the Looper of the constructing thread,
 * whereas ExoPlayer does it on a playback thread of its own and posts events back, so here a slow
 * render call stalls that Looper. Listeners get state, seek, parameters and error events only,
 * never timeline, tracks or loading events.
 */
final class ExoPlayerImpl implements ExoPlayer {

    /** Renderers see sample times shifted by this offset, as in ExoPlayer. */
    private static final long RENDERER_OFFSET_US = 60000000L;
    private static final long WORK_INTERVAL_MS = 10;

    private final Renderer[] renderers;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final StandaloneMediaClock standaloneClock = new StandaloneMediaClock();
    private final Runnable doSomeWork = this::doSomeWork;

    private MediaSource mediaSource;
    private SampleStream stream;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean renderersStarted;
    private boolean released;
    private long pendingPositionUs;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

    ExoPlayerImpl(Renderer[] renderers) {
        this.renderers = renderers;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        releaseStream();
        this.mediaSource = mediaSource;
        setState(STATE_BUFFERING);
        handler.post(this::load);
    }

    private void load() {
        if (released || mediaSource == null) {
            return;
        }
        try {
            stream = mediaSource.createSampleStream();
            stream.seekToUs(pendingPositionUs);
            Format format = stream.getFormat();
            for (Renderer renderer : renderers) {
                renderer.enable(format, stream, RENDERER_OFFSET_US);
                renderer.resetPosition(RENDERER_OFFSET_US + pendingPositionUs);
                MediaClock clock = renderer.getMediaClock();
                if (clock != null) {
                    clock.setPlaybackParameters(playbackParameters);
                }
            }
            standaloneClock.resetPosition(RENDERER_OFFSET_US + pendingPositionUs);
        } catch (IOException e) {
            fail(ExoPlaybackException.createForSource(e));
            return;
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        } catch (RuntimeException e) {
            fail(ExoPlaybackException.createForUnexpected(e));
            return;
        }
        // Goes to READY once the stream loads, without asking the renderers' isReady as ExoPlayer
        // does, and never drops back to BUFFERING while playing.
        setState(STATE_READY);
        updateRenderers();
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        updateRenderers();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        long positionUs = Math.max(0, positionMs) * 1000;
        if (stream == null) {
            pendingPositionUs = positionUs;
            return;
        }
        try {
            stopRenderers();
            stream.seekToUs(positionUs);
            for (Renderer renderer : renderers) {
                renderer.resetPosition(RENDERER_OFFSET_US + positionUs);
            }
            standaloneClock.resetPosition(RENDERER_OFFSET_US + positionUs);
        } catch (IOException e) {
            fail(ExoPlaybackException.createForSource(e));
            return;
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        }
        setState(STATE_BUFFERING);
        // Likewise READY and onSeekProcessed follow on the next Looper turn with no readiness
        // check.
        handler.post(() -> {
            if (released || playbackState != STATE_BUFFERING) {
                return;
            }
            setState(STATE_READY);
            for (EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
            updateRenderers();
        });
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        standaloneClock.setPlaybackParameters(this.playbackParameters);
        if (stream != null) {
            for (Renderer renderer : renderers) {
                MediaClock clock = renderer.getMediaClock();
                if (clock != null) {
                    this.playbackParameters = clock.setPlaybackParameters(this.playbackParameters);
                }
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void stop() {
        releaseStream();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseStream();
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    @Override
    public long getDuration() {
        return stream == null ? C.TIME_UNSET : stream.getDurationUs() / 1000;
    }

    @Override
    public long getCurrentPosition() {
        if (stream == null) {
            return pendingPositionUs / 1000;
        }
        long positionUs = clock().getPositionUs() - RENDERER_OFFSET_US;
        return Math.max(0, Math.min(positionUs, stream.getDurationUs())) / 1000;
    }

    @Override
    public void sendMessages(ExoPlayerMessage... messages) {
        handler.post(() -> deliver(messages));
    }

    @Override
    public void blockingSendMessages(ExoPlayerMessage... messages) {
        if (Looper.myLooper() == handler.getLooper()) {
            deliver(messages);
            return;
        }
        CountDownLatch delivered = new CountDownLatch(1);
        handler.post(() -> {
            deliver(messages);
            delivered.countDown();
        });
        try {
            delivered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliver(ExoPlayerMessage[] messages) {
        try {
            for (ExoPlayerMessage message : messages) {
                message.target.handleMessage(message.messageType, message.message);
            }
        } catch (ExoPlaybackException e) {
            fail(e);
        }
    }

    private MediaClock clock() {
        for (Renderer renderer : renderers) {
            MediaClock clock = renderer.getMediaClock();
            if (clock != null) {
                return clock;
            }
        }
        return standaloneClock;
    }

    private void updateRenderers() {
        try {
            if (playWhenReady && playbackState == STATE_READY) {
                if (!renderersStarted) {
                    renderersStarted = true;
                    standaloneClock.start();
                    for (Renderer renderer : renderers) {
                        renderer.start();
                    }
                }
                handler.removeCallbacks(doSomeWork);
                handler.post(doSomeWork);
            } else {
                stopRenderers();
            }
        } catch (ExoPlaybackException e) {
            fail(e);
        }
    }

    private void stopRenderers() throws ExoPlaybackException {
        handler.removeCallbacks(doSomeWork);
        if (renderersStarted) {
            renderersStarted = false;
            standaloneClock.stop();
            for (Renderer renderer : renderers) {
                renderer.stop();
            }
        }
    }

    private void doSomeWork() {
        if (released || stream == null || !playWhenReady || playbackState != STATE_READY) {
            return;
        }
        try {
            long positionUs = clock().getPositionUs();
            long elapsedRealtimeUs = SystemClock.elapsedRealtime() * 1000;
            boolean ended = true;
            for (Renderer renderer : renderers) {
                renderer.render(positionUs, elapsedRealtimeUs);
                ended &= renderer.isEnded();
            }
            if (ended) {
                stopRenderers();
                setState(STATE_ENDED);
                return;
            }
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        } catch (RuntimeException e) {
            fail(ExoPlaybackException.createForUnexpected(e));
            return;
        }
        if (!released && playbackState == STATE_READY) {
            handler.postDelayed(doSomeWork, WORK_INTERVAL_MS);
        }
    }

    private void fail(ExoPlaybackException error) {
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        releaseStream();
        setState(STATE_IDLE);
    }

    private void releaseStream() {
        try {
            stopRenderers();
        } catch (ExoPlaybackException ignored) {
            // the renderers are disabled below either way
        }
        if (stream != null) {
            for (Renderer renderer : renderers) {
                renderer.disable();
            }
            stream.close();
            stream = null;
        }
        mediaSource = null;
        pendingPositionUs = 0;
    }

    private void setState(int playbackState) {
        if (released || this.playbackState == playbackState) {
            return;
        }
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}

/*
 * Wraps an ExoPlayer built with one audio renderer that uses a SpeedProcessor, and forwards its
 * events to the registered PlaybackListeners. onPlayerStateChanged tracks a loading flag that is
 * set from outside and remembers the position when playback ends. It reports to listeners only
 * when play-when-ready or the playback state differs from the last report. getPosition uses these
 * flags to return the remembered position, or 0, while an item loads or settles. Speed and pitch
 * are stored so that each setter can send both together.
 */
package net.ralvivik.riffstudio.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.EventLogger;

import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import net.ralvivik.riffstudio.shared.player.audio.SpeedProcessor;

import timber.log.Timber;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PlaybackEngine implements Player.EventListener {
    final ExoPlayer player;
    final Handler handler;
    final CopyOnWriteArrayList<PlaybackListener> listeners;
    final MediaSourceProvider settings;
    private final EventLogger eventLogger;
    private int playbackStateCode;
    private MediaCodecAudioRenderer audioRenderer;
    /**
     * Whether the player is loading an item: set when PlayerController prepares one, cleared by
     * the next state report other than ended.
     */
    boolean seeking;
    private boolean lastPlaying;
    private boolean transitioning;
    int mode = 1;
    private long seekPosition = -1L;
    float speed = 1.0f, pitch = 1.0f;
    SpeedProcessor speedProcessor;

    public PlaybackEngine(MediaSourceProvider settings) {
        this.settings = settings;

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        // Besides logging, relays each new audio session id to every listener.
        eventLogger = new EventLogger(trackSelector) {
            @Override
            public void onAudioSessionId(int audioSessionId) {
                Timber.d("onAudioSessionId - audioSessionId=%d", audioSessionId);
                for (PlaybackListener listener : listeners) {
                    listener.onAudioSessionId(audioSessionId);
                }
            }
        };
        handler = new Handler(Looper.getMainLooper());

        speedProcessor = new SpeedProcessor(mode);

        audioRenderer = new MediaCodecAudioRenderer(MediaCodecSelector.DEFAULT,
                handler, eventLogger, settings.audioCapabilities, speedProcessor);
        // The player gets only this one audio renderer, passed as an array built by
        // toRendererArray.
        player = ExoPlayerFactory.newInstance(MediaSourceProvider.toRendererArray(audioRenderer), trackSelector);
        player.addListener(this);
        // A copy-on-write list lets listeners be added or removed while an event is being
        // delivered.
        listeners = new CopyOnWriteArrayList<>();
        // Starts at 1, the idle state. The first change is therefore reported only once the player
        // leaves idle or play-when-ready becomes true.
        playbackStateCode = 1;
    }

    public final void stop() {
        player.stop();
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public final void seekTo(long position) {
        // A target beyond the duration is clamped to it.
        long duration = player.getDuration();
        // C.TIME_UNSET means the duration is not known yet, so the target is passed unchanged.
        player.seekTo(duration == C.TIME_UNSET ? position : Math.min(position, duration));
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
        // Speed and pitch travel in one parameters object, so each setter resends the other's
        // last value.
        player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
    }

    public final void setPitch(float pitch) {
        this.pitch = pitch;
        player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
    }

    public final void setRendererVolume(float volume) {
        if (audioRenderer != null) {
            // The volume reaches the renderer as a player message rather than through a direct
            // call on the renderer.
            player.sendMessages(new ExoPlayer.ExoPlayerMessage[]{
                    new ExoPlayer.ExoPlayerMessage(audioRenderer, 2, volume)});
        }
    }

    public final void release() {
        player.release();
    }

    public final long getPosition() {
        // While loading with a remembered position, that position is returned. While loading
        // without one, or while settling until ready, the result is 0. Otherwise it is the
        // player's position. For example, seeking true and seekPosition 42000 give 42000.
        return seeking && seekPosition != -1L
                ? seekPosition
                : (!seeking && !transitioning ? player.getCurrentPosition() : 0L);
    }

    public final boolean isPlaying() {
        // Reports the intent to play, so it is true while buffering too.
        return player.getPlayWhenReady();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 4 = ended, 3 = ready
        if (playbackState == 4 && seekPosition == -1L) {
            seekPosition = player.getCurrentPosition();
        }
        // While loading, an ended report is ignored, so the flags keep tracking the load.
        if (seeking && playbackState == 4) {
            return;
        }

        // Any other report ends loading and starts a settling phase that lasts until the ready
        // state.
        if (seeking) {
            seeking = false;
            seekPosition = -1L;
            transitioning = true;
        }
        if (transitioning && playbackState == 3) {
            transitioning = false;
        }

        // Current values are read from the player instead of the callback arguments.
        final boolean playing = player.getPlayWhenReady();
        final int stateCode = player.getPlaybackState();

        // Listeners hear only real changes; a repeated report with the same pair is dropped.
        if (lastPlaying != playing || playbackStateCode != stateCode) { // State has changed
            for (PlaybackListener listener : listeners) {
                listener.onStateChanged(playing, stateCode);
            }

            lastPlaying = playing;
            playbackStateCode = stateCode;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are logged and passed to every listener as a plain Exception.
        Timber.e("onPlayerError - error=%s", error);
        for (PlaybackListener listener : listeners) {
            listener.onError(error);
        }
    }

    /**
     * The seek, parameter, timeline, track, loading and repeat callbacks are empty, so those
     * events cause no action here.
     */
    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onRepeatModeChanged(int value) {
    }


    /**
     * Receivers of the engine's errors, state changes and audio session ids.
     */
    public interface PlaybackListener {
        void onError(Exception error);

        void onStateChanged(boolean playing, int playbackState);

        void onAudioSessionId(int audioSessionId);
    }
}

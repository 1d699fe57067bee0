package net.ralvivik.riffstudio.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.x;

import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import net.ralvivik.riffstudio.shared.player.audio.SpeedProcessor;

import c.a.a_2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PlaybackEngine implements com.google.android.exoplayer2.r.a_2 {
    final com.google.android.exoplayer2.e player;
    final Handler handler;
    final CopyOnWriteArrayList<PlaybackListener> listeners;
    final MediaSourceProvider settings;
    private final com.google.android.exoplayer2.util.e audioSessionListener;
    private int playbackStateCode;
    private com.google.android.exoplayer2.audio.h audioRenderer;
    /**
     * Whether the player is currently seeking.
     */
    boolean seeking;
    private boolean lastPlaying;
    private boolean transitioning;
    /**
     * The mode is handed to SpeedProcessor only at construction. Later changes to this field do
     * not reach it.
     */
    int mode = 1;
    private long seekPosition = -1L;
    float volume = 1.0f, pitch = 1.0f;
    SpeedProcessor eventLogger;

    public PlaybackEngine(MediaSourceProvider settings) {
        this.settings = settings;

        com.google.android.exoplayer2.b.b_2 trackSelector = new com.google.android.exoplayer2.b.b_2();

        audioSessionListener = new com.google.android.exoplayer2.util.e(trackSelector) {
            @Override
            public void b(int audioSessionId) {
                a_2.b("onAudioSessionId - audioSessionId=%d", audioSessionId);
                for (PlaybackListener listener : listeners) {
                    listener.onAudioSessionId(audioSessionId);
                }
            }
        };
        handler = new Handler(Looper.getMainLooper());

        eventLogger = new SpeedProcessor(mode);

        audioRenderer = new com.google.android.exoplayer2.audio.h(com.google.android.exoplayer2.mediacodec.b_2.a,
                handler, audioSessionListener, settings.audioCapabilities, eventLogger);
        player = com.google.android.exoplayer2.f.a(MediaSourceProvider.toRendererArray(audioRenderer), trackSelector);
        player.a(this);
        // CopyOnWriteArrayList lets listeners be added or removed while callbacks are iterating.
        listeners = new CopyOnWriteArrayList<>();
        // Starting at 1 means the first differing state report triggers onStateChanged.
        playbackStateCode = 1;
    }

    public final void play() {
        player.c();
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        player.a(playWhenReady);
    }

    public final void seekTo(long position) {
        // A target beyond the value of player.e() is clamped to it.
        player.a(Math.min(position, player.e()));
    }

    public final void setVolume(float volume) {
        this.volume = volume;
        // Volume and pitch travel in one parameters object, so each setter resends the other's
        // last value.
        player.a(new com.google.android.exoplayer2.q(volume, pitch));
    }

    public final void setPitch(float pitch) {
        this.pitch = pitch;
        player.a(new com.google.android.exoplayer2.q(volume, pitch));
    }

    public final void setRendererVolume(float volume) {
        if (audioRenderer != null) {
            // Message type 2 carries the volume to the audio renderer. It is skipped when there is
            // no renderer.
            player.a(new com.google.android.exoplayer2.e.b_2[]{
                    new com.google.android.exoplayer2.e.b_2(audioRenderer, 2, volume)});
        }
    }

    public final void stop() {
        player.d();
    }

    public final long getPosition() {
        // While seeking, this returns the captured seekPosition if one exists. During a seek
        // without a capture, or while transitioning, it returns 0; otherwise it returns the live
        // position.
        return seeking && seekPosition != -1L
                ? seekPosition
                : (!seeking && !transitioning ? player.f() : 0L);
    }

    public final boolean isPlaying() {
        return player.b();
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // 4 = ended, 3 = ready
        if (playbackState == 4 && seekPosition == -1L) {
            // The position is captured at the first ended report and kept until a seek completes.
            seekPosition = player.f();
        }
        // An ended report during a seek is ignored, so the seek state survives.
        if (seeking && playbackState == 4) {
            return;
        }

        // Any other report ends the seek, and the transition lasts until a ready (3) report
        // arrives.
        if (seeking) {
            seeking = false;
            seekPosition = -1L;
            transitioning = true;
        }
        if (transitioning && playbackState == 3) {
            transitioning = false;
        }

        final boolean playing = player.b();
        final int stateCode = player.a();

        // Listeners hear only real changes in the playing flag or state code, not repeated
        // reports.
        if (lastPlaying != playing || playbackStateCode != stateCode) { // State has changed
            for (PlaybackListener listener : listeners) {
                listener.onStateChanged(playing, stateCode);
            }

            lastPlaying = playing;
            playbackStateCode = stateCode;
        }
    }

    @Override
    public void a(ExoPlaybackException error) {
        a_2.e("onPlayerError - error=%s", error);
        for (PlaybackListener listener : listeners) {
            listener.onError(error);
        }
    }

    @Override
    public void a() {
    }

    @Override
    public void a(com.google.android.exoplayer2.q playbackParameters) {
    }

    @Override
    public void a(x timeline, int reason) {
    }

    @Override
    public void a(com.google.android.exoplayer2.b.f trackSelections) {
    }

    @Override
    public void a(boolean loading) {
    }

    @Override
    public void a(int value) {
    }


    public interface PlaybackListener {
        void onError(Exception error);

        void onStateChanged(boolean playing, int playbackState);

        void onAudioSessionId(int audioSessionId);
    }
}

/*
 * Builds a waveform for one song by playing it through an ExoPlayer whose only renderer is a
 * WaveformRenderer. process() sets the player up and prepares it, and PlayerListener drives the
 * rest: on READY it starts playback and the timer; on ENDED it sends the renderer a blocking
 * message and then reports completion; on error it reports failure. Both end paths release the
 * player and clear the shared fields, and only then can another process() call start. Each
 * instance handles one request at a time.
 */
package net.ralvivik.riffstudio.waveform;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.util.concurrent.TimeUnit;

import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import net.ralvivik.riffstudio.shared.player.PlayerEventAdapter;

/**
 * Spawns an ExoPlayer and has the WaveformRenderer scan the raw PCM bytes in the audio stream.
 */
public final class WaveformProcessor {

    public static class ProcessingException extends Exception {

        public ProcessingException(String s) {
            super(s);
        }
        public ProcessingException(Throwable cause) {super(cause);}
    }

    /**
     * Exactly one of these methods is called for a request that reaches the player. A URI that
     * fails to parse also ends in onError.
     */
    public interface CompletionListener {
        void onComplete(SongWaveform waveform);

        void onError(SongWaveform waveform, ProcessingException e);
    }

    /**
     * Inner class, so it reads and clears the outer processor's fields directly.
     */
    final class PlayerListener extends PlayerEventAdapter {

        private PlayerListener() {}

        @Override
        public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            logging.core.Logger.debug("onPlayerStateChanged - playWhenReady=%b, playbackState=%d", playWhenReady, playbackState);
            // playback state 3 is "ready", 4 is "ended"
            if (!playWhenReady && playbackState == 3) {
                // The player gives a long duration in milliseconds, and it is narrowed to int
                // here.
                int durationMs = (int) player.getDuration();
                logging.core.Logger.debug(
                        "Got to STATE_READY. Setting playWhenReady (duration=%d)",
                        player.getDuration()
                );
                // The measured duration is used only when the waveform reports its stored duration
                // as invalid.
                if (waveform.isDurationInvalid()) {
                    logging.core.Logger.warn("Duration was invalid, calling reInitWithDuration");
                    waveform.reInitWithDuration(durationMs);
                }
                waveform.state = 1;
                player.setPlayWhenReady(true);
                // Set when playback actually starts, so the time logged at ENDED covers decoding
                // only, not preparation.
                startTimeNanos = System.nanoTime();
            } else if (playWhenReady && playbackState == 4) {
                logging.core.Logger.debug(
                        "Got to STATE_ENDED. Processing completed in %.2f seconds.",
                        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNanos) / 1000.0F
                );
                try {
                    // Sent through the player and blocking, so the renderer handles this message
                    // before onComplete is called.
                    player.blockingSendMessages(
                            new com.google.android.exoplayer2.ExoPlayer.ExoPlayerMessage(
                                    renderer,
                                    314,
                                    null
                            )
                    );
                    listener.onComplete(waveform);
                } finally {
                    // Runs even if onComplete throws. The listener is removed before release so no
                    // more callbacks arrive, and clearing player lets a later process() call pass
                    // its busy check.
                    if (player != null) {
                        player.removeListener(playerListener);
                        player.release();
                        player = null;
                        renderer = null;
                        listener = null;
                        waveform = null;
                    } else {
                        logging.core.Logger.error("Processor has already been released");
                    }
                }
            }
        }

        @Override
        public final void onPlayerError(ExoPlaybackException error) {
            logging.core.Logger.error("onPlayerError - error=%s", error);
            try {
                // Tears down in the same way as the ENDED path, and also in a finally block, so a
                // throwing onError still releases the player.
                listener.onError(waveform, new ProcessingException(error));
            } finally {
                if (player != null) {
                    player.removeListener(playerListener);
                    player.release();
                    player = null;
                    renderer = null;
                    listener = null;
                    waveform = null;
                } else {
                    logging.core.Logger.error("Processor has already been released");
                }
            }
        }
    }
    /**
     * One instance for the processor's whole life, so the removeListener calls match the
     * addListener in process().
     */
    private final PlayerListener playerListener = new PlayerListener();

    // external
    private final MediaSourceProvider mediaSourceFactory;

    // Processing
    CompletionListener listener;
    /**
     * Set per request and cleared on completion or error. A non-null player means a request is
     * still running.
     */
    WaveformRenderer renderer;
    com.google.android.exoplayer2.ExoPlayer player;
    long startTimeNanos;

    // Wave Request
    SongWaveform waveform;

    public WaveformProcessor(MediaSourceProvider mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    /**
     * Starts processing asynchronously and returns at once. The result comes through the listener
     * on a later player callback.
     */
    public final void process(SongWaveform uninitializedWaveform, CompletionListener listener) {
        // A second request while one is running is dropped, and its listener is never called.
        if (player != null) {
            logging.core.Logger.error("Processing for a previous request is on-going");
            return;
        }
        this.listener = listener;
        waveform = uninitializedWaveform;
        Uri uri = Uri.parse(waveform.songUri);
        // This path creates no player, so the processor stays free for the next request.
        if (uri == null) {
            listener.onError(
                    waveform,
                    new ProcessingException("Couldn't parse song URI: " + waveform.songUri)
            );
            return;
        }

        logging.core.Logger.debug("process - setting up player & WaveformRenderer");

        // The renderer writes straight into this waveform object, which is the same one handed to
        // the listener later.
        renderer = new WaveformRenderer(waveform);

        player = com.google.android.exoplayer2.ExoPlayerFactory.newInstance(
                MediaSourceProvider.toRendererArray(renderer),
                new com.google.android.exoplayer2.trackselection.DefaultTrackSelector()
        );
        // The listener is added before prepare() so the READY transition is not missed.
        player.addListener(playerListener);
        player.prepare(mediaSourceFactory.createMediaSource(uri, null, null));
    }
}

/*
 * Encodes a song to an MP3 file by playing it through ExoPlayer with a single Mp3EncoderRenderer
 * that writes to the output stream. process opens the file and prepares the player; the listener
 * starts playback when the player is ready, and when playback ends it closes the file, writes ID3
 * tags and calls onFinish(false). Progress goes from requestCurrentMediaPosition to the renderer
 * and back through onPosition to the callback. Cancellation and player errors close and delete the
 * partial file, and each outcome ends in doCleanUp.
 */
package net.ralvivik.riffstudio.export;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.mpatric.mp3agic.ID3v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;
import net.ralvivik.riffstudio.shared.tags.Mp3TagEditor;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import net.ralvivik.riffstudio.shared.player.PlayerEventAdapter;
import timber.log.Timber;

public final class ExportProcessor implements Mp3EncoderRenderer.PositionListener {

    private final Context context;
    final MediaSourceProvider mediaSourceProvider;
    final AppPreferences preferences;

    /**
     * Only one export is held at a time: process assigns these fields, and doCleanUp clears the
     * player, renderer, callback and song, while the file, stream and path stay until the next
     * process call.
     */
    ExoPlayer exoPlayer;
    Mp3EncoderRenderer renderer;
    ExportProcessorCallback callback;
    Handler handler;
    BasicSong song;

    File outputFile;
    OutputStream outputStream;
    boolean cancelled;

    String outputFilePath;

    public interface ExportProcessorCallback {
        void onProgress(float progress);
        void onError(ExportProcessorException failure);
        void onFinish(boolean cancelled);
    }

    public ExportProcessor(Context context, MediaSourceProvider mediaSourceProvider, AppPreferences preferences) {
        this.context = context;
        this.mediaSourceProvider = mediaSourceProvider;
        this.preferences = preferences;
    }

    private void doCleanUp() {
        // When no player exists, as after an earlier cleanup or when process could not open the
        // file, cleanup only logs and returns.
        if (this.exoPlayer == null) {
            Timber.e("doCleanUp - renderer has already been released");
            return;
        }
        this.exoPlayer.removeListener(this.playerListener);
        this.exoPlayer.release();
        this.exoPlayer = null;
        this.renderer = null;
        this.callback = null;
        this.song = null;
    }

    /**
     * A single listener instance lets removeListener in doCleanUp match the addListener in
     * process.
     */
    final ExportPlayerListener playerListener = new ExportPlayerListener();

    final class ExportPlayerListener extends PlayerEventAdapter {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Timber.d("onPlayerStateChanged - playWhenReady=%b, playbackState=%d", playWhenReady, playbackState);
            // Cancellation is handled once playback has stopped. The partial file is closed and
            // deleted, then onFinish(true) is called.
            if (!playWhenReady && cancelled) {
                discardOutput("cancelled");
                try {
                    callback.onFinish(true);
                } finally {
                    doCleanUp();
                }
            } else if (!playWhenReady && playbackState == ExoPlayer.STATE_READY) {
                Timber.d("Got to STATE_READY. Setting playWhenReady - duration=%d", exoPlayer.getDuration());
                // prepare leaves playWhenReady off, so encoding starts here at the first
                // STATE_READY; a cancelled export never reaches this branch because the branch
                // above takes it first.
                exoPlayer.setPlayWhenReady(true);
            } else if (playWhenReady && playbackState == ExoPlayer.STATE_ENDED) {
                Timber.d("Got to STATE_ENDED. Processing complete.");
                // The blocking send returns only after the renderer has handled the message, so
                // that handling is done before the stream is closed below.
                exoPlayer.blockingSendMessages(
                    new ExoPlayer.ExoPlayerMessage(renderer, 314, null));

                try {
                    outputStream.close();
                    // Tags are rewritten on the closed, finished file, and skipped if the song or
                    // the path has been cleared.
                    if (song != null && outputFilePath != null) {
                        // update song tags
                        Mp3TagEditor tagEditor = new Mp3TagEditor(outputFilePath);
                        ID3v2 id3Tag = tagEditor.readTag();
                        if (id3Tag == null) {
                            Timber.e(ReportedException.newFormatted(
                                    "Oops, just created an mp3 file with no tags; can't update them"));
                        } else {
                            id3Tag.setTitle(song.c());
                            id3Tag.setArtist(song.d());
                            id3Tag.setAlbum(song.e());
                            id3Tag.setComment(TrackTextFormatter.formatExportFilename(context.getResources(), song));
                            tagEditor.mp3File.setId3v2Tag(id3Tag);
                            tagEditor.saveChanges();
                        }
                    }
                } catch (IOException e) {
                    // On this path onFinish is not called; fail() reports the error and cleans
                    // up instead.
                    fail(new ExportProcessorException("Couldn't close output stream after export", e));
                    // Returning here keeps onFinish(false) from running after fail has already
                    // reported and cleaned up.
                    return;
                }

                try {
                    callback.onFinish(false);
                } finally {
                    doCleanUp();
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Timber.e("onPlayerError - error=%s", error);
            discardOutput("error");
            fail(new ExportProcessorException(error));
        }
    }

    /** Closes and deletes the partial file; "when" names the case in the reports. */
    private void discardOutput(String when) {
        try {
            // Failures to close or delete are only logged, so the caller still gets its onFinish
            // or onError.
            outputStream.close();
        } catch (IOException e) {
            Timber.e(ReportedException.newWithCause(e, "Couldn't close output stream on export " + when));
        }
        if (!outputFile.delete()) {
            Timber.e(ReportedException.newFormatted("Couldn't delete partial file on export " + when));
        }
    }

    /**
     * The finally block cleans up even if onError throws.
     */
    final void fail(ExportProcessorException cause) {
        try {
            this.callback.onError(cause);
        } finally {
            doCleanUp();
        }
    }

    /**
     * Exports the song to an MP3 at outputFilePath, with the song's pitch and speed and the bitrate
     * and quality of the preferences. The callback hears the progress and the outcome.
     */
    public final void process(BasicSong song, String outputFilePath, ExportProcessorCallback callback) {
        Timber.d("process - outputFilePath=%s", outputFilePath);
        this.song = song;
        this.outputFilePath = outputFilePath;
        this.callback = callback;
        // Reset so that a cancel from an earlier export does not stop this one.
        cancelled = false;
        // The handler given to the renderer is bound to the main looper.
        handler = new Handler(Looper.getMainLooper());
        outputFile = new File(outputFilePath);
        try {
            outputStream = new FileOutputStream(outputFile);
        } catch (IOException e) {
            // The player doesn't exist yet, so the callback gets onError and the doCleanUp inside
            // fail only logs.
            fail(new ExportProcessorException("Couldn't open output file for export", e));
            return;
        }
        // Mp3EncoderRenderer hands its first value to the processor's pitch and its second to the
        // speed.
        renderer = new Mp3EncoderRenderer(song.n(), song.m(), outputStream,
                preferences.getExportOutputBitrate(), preferences.getExportQuality(), this, handler);
        exoPlayer = ExoPlayerFactory.newInstance(MediaSourceProvider.toRendererArray(renderer),
                new DefaultTrackSelector());
        exoPlayer.addListener(playerListener);
        exoPlayer.prepare(mediaSourceProvider.createMediaSource(Uri.parse(song.f()), null, null));
    }

    /**
     * Stops the export; the listener closes and deletes the partial file once playback has stopped.
     */
    public final void cancel() {
        cancelled = true;
        if (exoPlayer != null) {
            // Turning playWhenReady off makes the player report a state change with it false, and
            // the listener's cancelled branch then deletes the file; with no player, only the flag
            // is set.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Asks the renderer for the position it has reached; it answers through onPosition.
     */
    public final void requestCurrentMediaPosition() {
        if (exoPlayer != null) {
            // The send doesn't block, so the answer comes later through onPosition, possibly after
            // cleanup.
            exoPlayer.sendMessages(new ExoPlayer.ExoPlayerMessage(renderer, 315, null));
        }
    }

    @Override
    public void onPosition(long positionUs) {
        // the renderer reports microseconds
        long positionMs = positionUs / 1000;
        // Positions that arrive after doCleanUp find the callback and song cleared, and are
        // dropped.
        if (this.callback == null || this.song == null) {
            return;
        }
        long durationMs = this.song.i();
        // Never report a progress above 100%, even if the positions we get tell otherwise
        float progressMs = positionMs > durationMs ? durationMs : positionMs;
        this.callback.onProgress(progressMs / durationMs);
    }
}

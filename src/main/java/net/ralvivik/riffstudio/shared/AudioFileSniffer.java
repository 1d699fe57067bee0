/*
 * Tests whether a song's audio can be opened by preparing it in a muted, audio-only ExoPlayer.
 * check() stores the song and listener and starts preparation. PlayerStateListener turns the next
 * ready, idle or ended state into onSniffDone(). That method reports the duration or a numeric
 * failure reason, logs analytics on failure, and then releases the player. Release nulls the
 * player, so an instance completes at most one check, and later calls only log an error.
 */
package net.ralvivik.riffstudio.shared;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.upstream.ContentDataSource;

import java.io.FileNotFoundException;

import timber.log.Timber;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import net.ralvivik.riffstudio.shared.player.PlayerEventAdapter;

public final class AudioFileSniffer {
  private final MetadataReader mediaManager;
  private final MediaSourceProvider playerFactory;
  private final Analytics analytics;

  /**
   * Null once released; check() refuses to run after that.
   */
  private ExoPlayer player;
  private SniffListener listener;
  private Song pendingFile;
  /**
   * Set by check() and cleared only in release(), so a second check while one is pending is
   * rejected.
   */
  private boolean checkInProgress;

  public AudioFileSniffer(
      MediaSourceProvider playerFactory,
      MetadataReader mediaManager,
      Analytics analytics) {
    this.playerFactory = playerFactory;
    this.mediaManager = mediaManager;
    this.analytics = analytics;
    MediaCodecAudioRenderer audioRenderer = new MediaCodecAudioRenderer(com.google.android.exoplayer2.mediacodec.MediaCodecSelector.DEFAULT);
    ExoPlayer simpleExoPlayer = ExoPlayerFactory.newInstance(
        MediaSourceProvider.toRendererArray(audioRenderer),
        new com.google.android.exoplayer2.trackselection.DefaultTrackSelector());
    // mute the renderer (message type 2 with volume 0) while sniffing
    simpleExoPlayer.sendMessages(new ExoPlayer.ExoPlayerMessage[] {new ExoPlayer.ExoPlayerMessage(audioRenderer, 2, 0.0f)});
    // Its callbacks drive onSniffDone(), and it keeps the last player error so an idle or ended
    // state can report it.
    PlayerStateListener listener = new PlayerStateListener();
    simpleExoPlayer.addListener(listener);
    player = simpleExoPlayer;
  }

  public final void check(Song item, SniffListener listener) {
    Timber.i("check - sniffing audio file - contentUri=" + item.uri);
    if (player == null) {
      Timber.e("Player has already been released");
      return;
    }
    if (checkInProgress) {
      Timber.e("A check is already on-going");
      return;
    }
    pendingFile = item;
    this.listener = listener;
    checkInProgress = true;
    // Preparation is asynchronous; the outcome arrives later through PlayerStateListener.
    player.prepare(playerFactory.createMediaSource(item.uri, null, null));
  }

  /**
   * Releases the metadata reader as well as the player, and drops the listener so no callback
   * fires afterwards.
   */
  private void release() {
    if (player == null) {
      Timber.e("Player has already been released");
      return;
    }
    mediaManager.release();
    player.release();
    player = null;
    listener = null;
    checkInProgress = false;
  }

  private void onSniffDone(boolean success, ExoPlaybackException error) {
    if (success) {
      long durationMillis = player.getDuration();
      // -9223372036854775807L marks an unset duration
      int mediaDuration = durationMillis != -9223372036854775807L ? (int) durationMillis : -1;
      if (listener != null) {
        listener.onSniffSucceeded(pendingFile, mediaDuration);
      }
      release();
    } else {
      // 0 = unrecognized format, 1 = file not found, 2 = unknown
      int failureReason = 2;
      // A null error, meaning the player ended or went idle without an error callback, keeps
      // reason 2.
      if (error != null) {
        Throwable cause = error.getCause();
        if (cause instanceof UnrecognizedInputFormatException) {
          failureReason = 0;
        } else if (cause instanceof ContentDataSource.ContentDataSourceException
            && cause.getCause() instanceof FileNotFoundException) {
          failureReason = 1;
        }
      }
      String failureReasonName;
      switch (failureReason) {
        case 0:
          failureReasonName = "UNRECOGNIZED_FORMAT";
          break;
        case 1:
          failureReasonName = "FILE_NOT_FOUND";
          break;
        default:
          failureReasonName = "UNKNOWN";
          break;
      }
      // Every failure logs its reason name. Reasons 0 and 2 log extra detail below, while reason 1
      // logs only this event.
      analytics.logEventWithValue(
          "gpe_infra_audioFileSniffingFailureReason",
          failureReasonName);
      if (failureReason == 0) {
        Timber.e("User tried to play unrecognized format: %s", pendingFile.mimeType);
        analytics.logEventWithValue(
            "gpe_infra_audioFileSniffingUnknownFormat",
            String.valueOf(pendingFile.mimeType));
      } else if (failureReason == 2) {
        if (error != null) {
          Timber.e(ReportedException.newWithCause(error, "Not playable for unknown reasons"));
        } else {
          Timber.e(ReportedException.newFormatted("Not playable (got STATE_ENDED)"));
        }
      }
      // The listener is notified before release() clears it.
      if (listener != null) {
        listener.onSniffFailed(failureReason);
      }
      release();
    }
  }

  final class PlayerStateListener extends PlayerEventAdapter {
    /**
     * Last error from onPlayerError. It is never cleared and is passed to onSniffDone on idle or
     * ended.
     */
    private ExoPlaybackException playbackError;

    // playback states: 1 = idle, 3 = ready, 4 = ended
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // Ready counts as success. Any other state, such as 2, is ignored and the listener waits for
      // the next change.
      if (playbackState == 3) {
        onSniffDone(true, null);
        return;
      }
      if (playbackState == 1) {
        onSniffDone(false, playbackError);
        return;
      }
      if (playbackState == 4) {
        Timber.w("Got STATE_ENDED while audio sniffing");
        onSniffDone(false, playbackError);
      }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
      playbackError = error;
    }
  }

  public interface SniffListener {
    void onSniffSucceeded(Song song, int durationMillis);

    void onSniffFailed(int failureReason);
  }
}

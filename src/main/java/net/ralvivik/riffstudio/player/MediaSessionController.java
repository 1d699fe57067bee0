/*
 * Mirrors the player's status and current song into a media session so system controls can show
 * them, and routes their transport commands back to the player. attach builds the session and must
 * run before updateStatus; detach clears the player reference, and isReady then stops updateStatus
 * and every callback. updateStatus compares the new status and song with the stored ones to decide
 * whether to publish a new playback state or new metadata, and whether to switch the session's
 * active flag. Cover art loads through Picasso and ends in updateMetadata, which can fall back to
 * metadata without art.
 */
package net.ralvivik.riffstudio.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Objects;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import timber.log.Timber;

public final class MediaSessionController {

    @SuppressWarnings("WeakerAccess")
	final Context context;
    private final Picasso picasso;
    MediaSessionCompat mediaSession;
    PlayerControls2 callback;

    /**
     * Pending cover request, kept so a later song change can cancel it before its result
     * overwrites the newer metadata.
     */
    private CoverLoadTarget coverTarget;
    /**
     * Status from the last updateStatus call; starting at 0 means the first call with a song
     * always publishes metadata.
     */
    private int status = 0;
    /**
     * Uuid of the song from the last updateStatus call, or null; compared to detect a song change.
     */
    private String lastSongId;

    public MediaSessionController(Context context, Picasso picasso) {
        this.context = context;
        this.picasso = picasso;
    }

    /**
     * Opens the session and routes its commands to the player. The service calls this once when
     * it is created, before the first status update.
     */
    public final void attach(PlayerControls2 player) {
        mediaSession = new MediaSessionCompat(context, "MediaSessionController");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCallback());
        // Set after setCallback; until this line isReady is false, so a command handled earlier is
        // dropped.
        callback = player;
    }

    /**
     * Releases the session; later status updates are ignored.
     */
    public final void detach() {
        // Clearing callback is what makes isReady false; mediaSession stays non-null, so later
        // calls return early instead of using the released session.
        callback = null;
        mediaSession.release();
    }

    final boolean isReady() {
        return callback != null && mediaSession != null;
    }

    public final void updateStatus(int playerStatus, BasicSong playingSong) {
        if(!isReady()) {
            return;
        }
        // The playback state is rebuilt only when the status changes. Speed is converted from
        // percent, e.g. 150 becomes 1.5f, and the elapsed-realtime stamp lets controllers
        // extrapolate the position from it.
        if (this.status != playerStatus) {
            final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
            stateBuilder.setActions(controlsForPlayerStatus(playerStatus));
            mediaSession.setPlaybackState(stateBuilder
                        .setState(stateForPlayerStatus(playerStatus),
                                callback.getPosition(),
                                callback.getSpeedPercent() / 100f,
                                SystemClock.elapsedRealtime()).build());
        }
        // Needs a song, plus either a previous status of 0 or a non-zero new status with a
        // different uuid. Example: 1 to 2 with the same song skips it; 2 to 1 with a new uuid
        // loads it; any change from non-zero to 0 skips it.
        final boolean updateMetadata = playingSong != null &&
                (this.status == 0 ||
                        (playerStatus != 0  && !Objects.equals(lastSongId, playingSong.getUuid())));

        if (updateMetadata) {
            // The older cover load is cancelled so its late result cannot replace the new song's
            // metadata.
            if (coverTarget != null) {
                picasso.cancelRequest(coverTarget);
                coverTarget = null;
            }
            if (playingSong.hasCover()) {
                coverTarget = new CoverLoadTarget(playingSong);
                picasso.load(playingSong.getMediaStoreUri()).into(coverTarget);
            }
            else {
                // Without a cover, metadata without art is published at once.
                updateMetadata(playingSong, null);
            }
        }
        // The active flag changes only on a transition into or out of an active status, judged
        // against the previous status.
        if (!PlayerControls2.isPlaybackActive(this.status) && PlayerControls2.isPlaybackActive(playerStatus)) {
            Timber.d("onPlayerStatusUpdate - setting MediaSession active = true");
            mediaSession.setActive(true);
        }
        if (PlayerControls2.isPlaybackActive(this.status) && !PlayerControls2.isPlaybackActive(playerStatus)) {
            Timber.d("onPlayerStatusUpdate - setting MediaSession active = false");
            mediaSession.setActive(false);
        }
        // Stored last, so every comparison above used the previous values.
        status = playerStatus;
        lastSongId = playingSong != null ? playingSong.getUuid() : null;
    }

    final void updateMetadata(BasicSong playingSong, Bitmap albumArtBitmap) {
        if(playingSong == null) {
            Timber.e(ReportedException.newFormatted("got a doUpdateMetadata call with playingSong=null"));
            return; }
        try {
            mediaSession.setMetadata(buildMetadata(playingSong, albumArtBitmap));
        } catch(OutOfMemoryError oom) {
            Timber.e(
                    ReportedException.newWithCause(oom,
                            "OOM while setting metadata - " +
                                    "playingSong.hasAlbumCover=" + playingSong.hasCover() +
                                    (albumArtBitmap != null ? "albumArtBitmap.byteCount=" + albumArtBitmap.getByteCount() : "") +
                                    ", playingSong=" + playingSong));
            mediaSession.setMetadata(buildMetadata(playingSong, null));
        }
    }

    private MediaMetadataCompat buildMetadata(BasicSong playingSong, Bitmap albumArtBitmap) {
        final Resources resources = context.getResources();
        // Null or empty title and artist fall back to the unknown-title and unknown-artist
        // strings.
        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, !TextUtils.isEmpty(playingSong.getTitle()) ?
                        playingSong.getTitle() : resources.getString(R.string.unknown_title))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, !TextUtils.isEmpty(playingSong.getArtist()) ?
                        playingSong.getArtist() : resources.getString(R.string.unknown_artist))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playingSong.getDuration());
        if(albumArtBitmap != null) {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArtBitmap);
        }
        return metadataBuilder.build();
    }

    // Actions offered to the media session for each player status.
    private static long controlsForPlayerStatus(int status) {
        // Status 0 offers nothing, 2 offers play, 3 offers only play, and any other value,
        // including 1, offers pause instead of play.
        switch (status) {
            case 0: {
                return 0;
            }
            case 2: {
                return PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }
            case 3: {
                return PlaybackStateCompat.ACTION_PLAY;
            }
            default: {
                return PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }
        }
    }

    /**
     * Maps 1 to playing, 2 to paused, 0 to none, and every other value, such as 3, to stopped.
     */
    private static int stateForPlayerStatus(int status) {
        switch (status) {
            case 0:
                return PlaybackStateCompat.STATE_NONE;
            case 1:
                return PlaybackStateCompat.STATE_PLAYING;
            case 2:
                return PlaybackStateCompat.STATE_PAUSED;
            default:
                return PlaybackStateCompat.STATE_STOPPED;
        }
    }

    /**
     * Forwards each session command to the player only while attached; commands after detach are
     * ignored.
     */
    final class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public final void onPlay() {
            if(isReady()) callback.play();
        }

        @Override
        public final void onPause() {
            if(isReady() ) callback.pause();
        }

        @Override
        public final void onSkipToNext() {
            if(isReady()) callback.skipNext();
        }

        @Override
        public final void onSkipToPrevious() {
            if(isReady()) callback.seekBackward();
        }

        @Override
        public final void onStop() {
            if(isReady()) callback.stop();
        }
    }

    /**
     * Delivers the cover to updateMetadata for the song it was created with; a failed load still
     * publishes metadata without art.
     */
    final class CoverLoadTarget implements Target {

        private final BasicSong song;

        CoverLoadTarget(BasicSong song) {
            this.song = song;
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Timber.d("updateMediaSessionMetadata - onBitmapLoaded");
            // Checked because the load can finish after detach.
            if (isReady()) {
                updateMetadata(song, bitmap);
            }
        }

        @Override
        public final void onBitmapFailed(Drawable errorDrawable) {
            Timber.e(ReportedException.newFormatted("Couldn't load existing album cover - song=%s, mediaUri=%s", song, song.getMediaStoreUri()));
            if (isReady()) {
                updateMetadata(song, null);
            }
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            // NOOP
        }
    }
}

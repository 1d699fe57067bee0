/*
 * Connects a player to an Android MediaSessionCompat. setup creates the session and sends its
 * transport commands to the player. updatePlaybackStatus pushes playback state, the active flag
 * and, through Picasso, metadata with artwork to the session. release tears the session down.
 * playbackStatus and lastTrackUuid carry the previous call's values into the next one, so only
 * changes cause work. Status updates, session callbacks and artwork callbacks check isReady first,
 * so they do nothing before setup or after release.
 */
package net.ralvivik.riffplayer.player;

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

import logging.core.Logger;

import java.util.Objects;

import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.player.PlayerControls2;

/**
 * Keeps the media session's playback state, active flag and metadata in sync with the player.
 */
public final class MediaSessionController {
    
    /**
     * Set by setup and cleared by release; while null, transport commands and status updates are
     * ignored.
     */
    @SuppressWarnings("WeakerAccess")
    PlayerControls2 player;
    /**
     * Created in setup, then released and nulled in release; together with player it decides
     * isReady.
     */
    @SuppressWarnings("WeakerAccess")
    MediaSessionCompat mediaSession;
    
    final Context context;
    private final Picasso picasso;

    /**
     * Last status passed to updatePlaybackStatus, starting at 0; each call compares against it
     * before overwriting it at the end.
     */
    private int playbackStatus = 0;
    
    /**
     * Id of the item from the previous update, or null if there was none; a change in it can
     * trigger an artwork load.
     */
    private String lastTrackUuid;
    
    /**
     * Current Picasso target, held in a field because Picasso keeps only a weak reference to
     * targets; it is also used to cancel the previous load when a new one starts.
     */
    private AlbumArtCallback albumArtCallback;
    
    public MediaSessionController(Context context, Picasso picasso) {
        this.context = context;
        this.picasso = picasso;
    }
    
    /**
     * Creates the media session and routes its transport callbacks to the given player.
     */
    public void setup(PlayerControls2 player) {
        this.player = player;
        // The string is the session's debug tag.
        mediaSession = new MediaSessionCompat(context, "MediaSessionController");
        mediaSession.setCallback(new MediaSessionCallback());
    }

    /**
     * Requires setup to have run, since mediaSession is dereferenced directly; afterwards isReady
     * is false, so late artwork results and transport commands become no-ops.
     */
    public void release() {
        mediaSession.release();
        mediaSession = null;
        player = null;
    }

    boolean isReady() {
        return player != null && mediaSession != null;
    }
    

    /**
     * A repeated status does not rebuild the playback state, so position and speed are sampled
     * only when the status actually changes.
     */
    public final void updatePlaybackStatus(int newStatus,
                                           MediaQueueItem playingItem) {
        if (!isReady()) {
            return;
        }
        if (playbackStatus != newStatus) {
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
            long actions;
            // Status 0 advertises no actions at all; every other value selects a bit mask of
            // PlaybackStateCompat action flags.
            if (newStatus != 0) {
                switch (newStatus) {
                    case 2:
                        // skip to next/previous, play, stop
                        actions = 53L;
                        break;
                    case 3:
                        // play
                        actions = 4L;
                        break;
                    default:
                        // skip to next/previous, pause, stop
                        actions = 51L;
                        break;
                }
            } else {
                actions = 0L;
            }
            stateBuilder.setActions(actions);
            int state;
            switch (newStatus) {
                case 0:
                    // none
                    state = 0;
                    break;
                case 1:
                    // playing
                    state = 3;
                    break;
                case 2:
                    // paused
                    state = 2;
                    break;
                default:
                    // stopped
                    state = 1;
                    break;
            }
            // Position and update time are captured together so controllers can extrapolate
            // progress; speed is converted from a percentage, e.g. 150 becomes 1.5F.
            mediaSession.setPlaybackState(stateBuilder.setState(state, player.getPosition(),
                    player.getSpeedPercent() / 100.0F, SystemClock.elapsedRealtime()).build());
        }

        // Example: going from status 0 to 1 on track A loads art; a later 1 to 2 still on A loads
        // nothing; switching to B with status 1 loads again and cancels any pending load for A. A
        // null item never triggers a load.
        if (playingItem != null
                && (playbackStatus == 0
                || (newStatus != 0
                    && !Objects.equals(lastTrackUuid, playingItem.getId())))) {
            // Load the artwork when coming from status 0, or when the track changed
            // and the new status is not 0.
            if (albumArtCallback != null) picasso.cancelRequest(albumArtCallback);
            // The target keeps the item it was created for, so the metadata it publishes describes
            // that item.
            albumArtCallback = new AlbumArtCallback(playingItem);
            picasso.load(playingItem.getArtUri())
                .into(albumArtCallback);
        }
        
        // activate the session when playback becomes active
        if (!PlayerControls2.isPlaybackActive(playbackStatus)
                && PlayerControls2.isPlaybackActive(newStatus)) {
            Logger.debug("onPlayerStatusUpdate - setting MediaSession active = true");
            mediaSession.setActive(true);
        }
        // deactivate the session when playback stops being active
        if (PlayerControls2.isPlaybackActive(playbackStatus)
                && !PlayerControls2.isPlaybackActive(newStatus)) {
            Logger.debug("onPlayerStatusUpdate - setting MediaSession active = false");
            mediaSession.setActive(false);
        }
        
        // Stored last so the artwork and activation checks above compare against the previous
        // status and track.
        playbackStatus = newStatus;
        lastTrackUuid = playingItem != null ? playingItem.getId() : null;
    }

    /**
     * Picasso target for one item; success and failure both publish metadata, with or without the
     * bitmap.
     */
    final class AlbumArtCallback implements Target {

        private final MediaQueueItem item;
        
        AlbumArtCallback(MediaQueueItem item) {
            this.item = item;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Logger.debug("updateMediaSessionMetadata - onBitmapLoaded");
            MediaMetadataCompat metadata;
            // Skipped if release ran while the load was in flight.
            if (isReady()) {
                try {
                    metadata = buildMetadata(item, bitmap);
                    mediaSession.setMetadata(metadata);
                } catch (OutOfMemoryError e) {
                    Logger.report(ReportedException.newWithCause(e,
                                "OOM while setting metadata - "
                                + "playingItem.coverArtUri=" + item.getArtUri()
                                + (bitmap == null ? "" : "albumArtBitmap.byteCount="
                                        + bitmap.getByteCount())
                                + ", playingItem=" + item));
                    // Retries without the bitmap so title, artist and duration are still published
                    // after an out-of-memory error.
                    metadata = buildMetadata(item, null);
                    mediaSession.setMetadata(metadata);
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            MediaMetadataCompat metadata;
            if (isReady()) {
                Bitmap albumArtBitmap = null;
                try {
                    // No artwork is available here, so the metadata carries only the text fields
                    // and duration.
                    metadata = buildMetadata(item, albumArtBitmap);
                    mediaSession.setMetadata(metadata);
                } catch (OutOfMemoryError e) {
                    Logger.report(ReportedException.newWithCause(e, 
                                "OOM while setting metadata - "
                                + "playingItem.coverArtUri=" + item.getArtUri()
                                + (albumArtBitmap == null ? "" : "albumArtBitmap.byteCount="
                                + albumArtBitmap.getByteCount())
                                + ", playingItem=" + item));
                    metadata = buildMetadata(item, null);
                    mediaSession.setMetadata(metadata);
                }
            }
        }
    }
    
    /**
     * Null or empty title and artist fall back to string resources, since TextUtils.isEmpty covers
     * both cases; the album art key is added only for a non-null bitmap.
     */
    private MediaMetadataCompat buildMetadata(MediaQueueItem playingItem, 
                                              Bitmap albumArtBitmap) {

        Resources res = context.getResources();

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                        !TextUtils.isEmpty(playingItem.getTitle()) 
                        ? playingItem.getTitle() 
                        : res.getString(R.string.unknown_title))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                        !TextUtils.isEmpty(playingItem.getArtist()) 
                        ? playingItem.getArtist() 
                        : res.getString(R.string.unknown_artist))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                        playingItem.getDuration());
        if (albumArtBitmap != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArtBitmap);
        }
        return builder.build();
    }

    /**
     * Forwards each session transport command to the player, dropping it while the controller is
     * not ready.
     */
    @SuppressWarnings("WeakerAccess")
    final class MediaSessionCallback extends MediaSessionCompat.Callback {

        private MediaSessionCallback() {}
        
        @Override
        public void onPlay() {
            if (!isReady()) {
                return;
            }
            player.play();
        }

        @Override
        public void onPause() {
            if (!isReady()) {
                return;
            }
            player.pause();
        }

        @Override
        public void onSkipToNext() {
            if (!isReady()) {
                return;
            }
            player.skipToNext();
        }

        @Override
        public void onSkipToPrevious() {
            if (!isReady()) {
                return;
            }
            player.skipToPrevious();
        }

        @Override
        public void onStop() {
            if (!isReady()) {
                return;
            }
            player.stop();
        }
    }
    
}

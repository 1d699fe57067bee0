/*
 * Builds and posts the playback notification for the player service, keeping it in step with the
 * status and song and moving the service in and out of the foreground. updateNotification builds a
 * media-style notification for the current song, then uses the foreground and notificationShown
 * flags to decide whether to start the foreground with it, post it, or cancel it. All three use id
 * 8192, so each replaces the last. Cover art comes from Picasso through AlbumArtTarget: a cover
 * delivered at once goes straight into the builder, and a later one reposts the notification only
 * if its request is still pendingCover.
 */
package net.ralvivik.riffstudio.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.image.PlaceholderImages;
import timber.log.Timber;

public final class PlaybackNotifier {

    private final Context context;
    private final NotificationManager notificationManager;
    private final Bitmap placeholderIcon;
    private final Picasso picasso;
    /**
     * Cover request for the newest notification; replaced by each loadAlbumArt and cleared on
     * cancel, so older targets stop reposting.
     */
    private AlbumArtTarget pendingCover;
    /**
     * True between the startForeground and stopForeground calls below.
     */
    private boolean foreground;
    /**
     * Whether notification 8192 is currently posted; cancelNotification clears it.
     */
    private boolean notificationShown;

    public PlaybackNotifier(Context context, Picasso picasso) {
        this.context = context;
        this.picasso = picasso;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //noinspection ConstantConditions
        final Resources res = context.getResources();
        final Bitmap placeholderAlbumCover = PlaceholderImages.create(context);
        // Scaled once to the system's large-icon size and reused for every notification.
        placeholderIcon = Bitmap.createScaledBitmap(placeholderAlbumCover,
                res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height), false);
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. The media channel has its sound removed so
            // updates stay silent, and the hover channel uses low importance.
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(
                    "media-channel",
                    context.getString(R.string.notification_channel_media),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationChannel = new NotificationChannel(
                    "export-channel",
                    context.getString(R.string.notification_channel_export),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationChannel = new NotificationChannel(
                    "hover-channel",
                    context.getString(R.string.notification_channel_hover),
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    // Player status 1 is "playing"; 0 is used when there is nothing to play.
    public final void updateNotification(PlayerService2 service, int playerStatus, BasicSong playingSong, MediaSessionCompat.Token mediaSessionToken) {
        // A playing status without a song is reported and treated as 0, so the code below never
        // builds a playing notification with no song.
        if(PlayerControls2.isPlaybackActive(playerStatus) && playingSong == null) {
            Timber.e(ReportedException.newFormatted("can't be playing a null song... hacking it"));
            playerStatus = 0;
        }

        // Examples: not in the foreground with status 1 starts it; in the foreground with status 2
        // stops it; status 1 while already in the foreground does neither.
        final boolean startForeground = !foreground && playerStatus == 1;
        final boolean stopForeground = foreground && playerStatus != 1;
        final boolean songIsNull = playingSong == null;

        final NotificationCompat.Builder notificationBuilder;
        if(playingSong != null) {
            final Intent intent = MainActivity.createIntent(context, 1);
            final PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            final PendingIntent dismissIntent = PendingIntent.getService(
                    context, 0, PlayerService2.createDismissIntent(context), 0);

            final Resources resources = context.getResources();

            final NotificationCompat.Builder baseBuilder = new NotificationCompat.Builder(context, "media-channel")
                    .setContentTitle(!TextUtils.isEmpty(playingSong.getTitle()) ? playingSong.getTitle() :
                            resources.getString(R.string.unknown_title))
                    .setContentText(!TextUtils.isEmpty(playingSong.getArtist()) ? playingSong.getArtist() :
                            resources.getString(R.string.unknown_artist));
            // 1 is the public visibility value, so the full content is shown on the lock screen.
            baseBuilder.setVisibility(1);
            baseBuilder.setShowWhen(false);
            final NotificationCompat.Builder iconBuilder = baseBuilder.setSmallIcon(R.drawable.ic_notification_media);
            iconBuilder.setLargeIcon(placeholderIcon);
            iconBuilder.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
            iconBuilder.setContentIntent(contentIntent);
            final NotificationCompat.Builder actionsBuilder = iconBuilder.setDeleteIntent(dismissIntent).setOnlyAlertOnce(true);
            // Ongoing only while playing, so a paused notification can be swiped away, which fires
            // dismissIntent.
            actionsBuilder.setOngoing(playerStatus == 1);
            // Actions go in the order previous, play or pause, next; the compact view below shows
            // indexes 0, 1 and 2, so this order must be kept.
            actionsBuilder.addAction(new NotificationCompat.Action(R.drawable.notification_skip_backward, context.getString(R.string.skip_backward), buildMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
            if (playerStatus == 1) {
                actionsBuilder.addAction(new NotificationCompat.Action(R.drawable.notification_pause, context.getString(R.string.pause),
                        buildMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_PAUSE)));
            } else {
                actionsBuilder.addAction(new NotificationCompat.Action(R.drawable.notification_play, context.getString(R.string.play),
                        buildMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_PLAY)));
            }
            actionsBuilder.addAction(new NotificationCompat.Action(R.drawable.notification_skip_forward, context.getString(R.string.skip_forward), buildMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_NEXT)));
            final android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle();
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
            final android.support.v4.media.app.NotificationCompat.MediaStyle compactStyle = mediaStyle.setShowCancelButton(true);
            compactStyle.setCancelButtonIntent(dismissIntent);
            compactStyle.setMediaSession(mediaSessionToken);
            notificationBuilder = actionsBuilder.setStyle(compactStyle);
        } else {
            notificationBuilder = null;
        }

        // This branch needs a song, because with status 1 and no song notificationBuilder is null.
        // The cover is requested before build() is called, so a cover that is already cached goes into
        // the first foreground notification.
        if(startForeground) {
            foreground = true;
            loadAlbumArt(notificationBuilder, playingSong);
            Timber.d("Calling startForeground");
            service.startForeground(8192, notificationBuilder.build());
            notificationShown = true;
        } else {
            if(stopForeground) {
                foreground = false;
                Timber.d("Calling stopForeground");
                // false keeps the notification on screen while the service leaves the foreground.
                service.stopForeground(false);
            }
            // With no song the notification is removed. With a song it is posted only if one is
            // already shown or playback is on, so a paused song never makes a new notification
            // appear.
            if (songIsNull) {
                cancelNotification();
            } else if (notificationShown || playerStatus == 1) {
                loadAlbumArt(notificationBuilder, playingSong);
                final Notification n = notificationBuilder.build();
                postNotification(n);
            }
        }
    }

    private void loadAlbumArt(NotificationCompat.Builder notificationBuilder, BasicSong playingSong) {
        // Cleared first so a target from an earlier call no longer counts as current and cannot
        // repost.
        pendingCover = null;
        if(playingSong.hasCover()) {
            pendingCover = new AlbumArtTarget(notificationBuilder);
            picasso.load(playingSong.getMediaStoreUri())
                    .resizeDimen(android.R.dimen.notification_large_icon_width,
                            android.R.dimen.notification_large_icon_height)
                    .into(pendingCover);
            // Picasso can deliver a cached bitmap during into(); then the builder already holds
            // the cover and the placeholder must not overwrite it. A failure during into() also
            // returns here, leaving the placeholder set when the builder was made.
            if (pendingCover.loaded) return;
            // The result will arrive later, so the target must repost the notification itself.
            pendingCover.showOnLoad = true;
        }
        // Reached with no cover or with a pending load; the placeholder shows until the cover
        // arrives.
        notificationBuilder.setLargeIcon(placeholderIcon);
    }

    final void postNotification(Notification n) {
        Timber.d("postNotification - notification=" + n);
        notificationManager.notify(8192, n);
        notificationShown = true;
    }

    public final void cancelNotification() {
        Timber.d("cancelNotification");
        notificationManager.cancel(8192);
        notificationShown = false;
        // Dropping pendingCover stops a cover that loads after the cancel from reposting the
        // notification.
        pendingCover = null;
    }

    /**
     * The key code doubles as the request code, so each action gets its own PendingIntent; intents
     * that differ only in extras would otherwise share one. setPackage keeps the broadcast inside
     * this app.
     */
    private static PendingIntent buildMediaButtonIntent(Context context, int mediaKeyAction) {
        final Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setPackage(context.getPackageName());
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, mediaKeyAction));
        return PendingIntent.getBroadcast(context, mediaKeyAction, mediaButtonIntent, 0);
    }

    final class AlbumArtTarget implements Target {
        final NotificationCompat.Builder builder;
        boolean loaded, showOnLoad;

        AlbumArtTarget(NotificationCompat.Builder notificationBuilder) {
            builder = notificationBuilder;
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Timber.d("onBitmapLoaded - from=%s", from);
            loaded = true;
            builder.setLargeIcon(bitmap);
            // Reposts only when the load finished after loadAlbumArt returned. A result that
            // arrives during the load call is already in the builder before the first post. A
            // target that is no longer the current cover request does not repost.
            if (showOnLoad && pendingCover == this) {
                postNotification(builder.build());
            }
        }

        @Override
        public final void onBitmapFailed(Drawable errorDrawable) {
            Timber.d("onBitmapFailed");
            // Marks the request finished, which also covers a failure reported during into().
            loaded = true;
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            Timber.d("onPrepareLoad");
        }
    }
}

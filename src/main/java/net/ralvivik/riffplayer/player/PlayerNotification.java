/*
 * Builds and posts the one media-style playback notification (id 8192) for PlayerService and moves
 * the service into and out of the foreground. update() is called with each playback status, queue
 * item and session token. It assembles a builder, then starts foreground, stops it, cancels, or
 * reposts. Album art is fetched through Picasso into an IconTarget. A fetch that finishes later
 * rebuilds and reposts the same builder, but only if it is still the latest target and the
 * notification is still shown. isNotificationShown and isForeground track what the system
 * currently shows and steer those branches.
 */
package net.ralvivik.riffplayer.player;

import timber.log.Timber;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerActivity;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.shared.image.PlaceholderImages;

public final class PlayerNotification {

    private final Context context;
    private final NotificationManager notificationManager;
    private final Picasso picasso;
    /**
     * Placeholder art, scaled once to the system large-icon size, shown until the real art arrives
     * or when it fails to load.
     */
    private final Bitmap largeIcon;

    /**
     * Set by postNotification and by the startForeground branch, cleared by cancelNotification; it
     * decides whether a non-playing update is reposted.
     */
    private boolean isNotificationShown;
    private boolean isForeground;
    /**
     * The most recent art request; older targets compare themselves against it and drop their late
     * results.
     */
    private IconTarget iconTarget;

    @Inject
    public PlayerNotification(Context context, Picasso picasso) {
        this.context = context;
        this.picasso = picasso;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Resources resources = this.context.getResources();
        int width = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        int height = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        Bitmap bitmap = PlaceholderImages.create(this.context);

        // Scaled without filtering; the same bitmap is handed to every builder.
        largeIcon = Bitmap.createScaledBitmap(bitmap, width, height, false);

        // Channels exist only from Android O; the id must match the one given to the builder in
        // update().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("media-channel",
                    this.context.getString(R.string.notification_channel_media), NotificationManager.IMPORTANCE_DEFAULT);

            channel.setShowBadge(false);
            // A silent channel, so playback changes make no sound.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(channel);
        }
    }

    public final void update(PlayerService service,
        int playbackStatus, MediaQueue.MediaQueueItem currentItem, MediaSessionCompat.Token token) {

        // An active status with no item cannot be drawn, so it is logged and treated as status 0;
        // because shouldInvalidate is then true, the cancel branch below runs.
        if (PlayerControls2.isPlaybackActive(playbackStatus) && (currentItem == null)) {
            Timber.e(ReportedException.newFormatted(
                    "can't be playing a null item... hacking it"));
            playbackStatus = 0;
        }

        // 1 = playing
        boolean shouldGoForeground = !isForeground && (playbackStatus == 1);
        // Example: the service is in the foreground and the status moves from 1 to any other
        // value, so foreground stops but the notification stays and is reposted below.
        boolean shouldStopForeground = isForeground && (playbackStatus != 1);
        boolean shouldInvalidate = (currentItem == null);

        NotificationCompat.Builder builder = null;

        if (currentItem != null) {
            Intent notificationIntent = new Intent(context, RiffPlayerActivity.class);
            // FLAG_CANCEL_CURRENT replaces any earlier activity pending intent that has request
            // code 0.
            PendingIntent pendingContentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // A service intent flagged as a dismissal; it serves both as the swipe-away delete
            // intent and as the MediaStyle cancel button.
            PendingIntent pendingDurationIntent = PendingIntent.getService(context, 0,
                    PlayerService.createDismissedIntent(context), 0);

            Resources resources = context.getResources();
            String title = !TextUtils.isEmpty(currentItem.getTitle()) ? currentItem.getTitle() : resources.getString(R.string.unknown_title);
            String artist = !TextUtils.isEmpty(currentItem.getArtist()) ? currentItem.getArtist() : resources.getString(R.string.unknown_artist);

            builder = new NotificationCompat.Builder(context, "media-channel")
                    .setContentTitle(title)
                    .setContentText(artist);

            // 1 is the public visibility value, so the controls also show on the lock screen.
            builder.setVisibility(1);
            builder.setShowWhen(false);

            builder = builder.setSmallIcon(R.drawable.ic_riff_player_notification_media);
            builder.setLargeIcon(largeIcon);

            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            builder.setContentIntent(pendingContentIntent);

            builder = builder.setDeleteIntent(pendingDurationIntent).setOnlyAlertOnce(true);

            // Ongoing only while playing, so a paused notification can be swiped away, which sends
            // the dismissal intent.
            builder.setOngoing(playbackStatus == 1);

            // Actions are added in a fixed order: previous, then play or pause, then next; the
            // compact view below refers to them by these positions.
            builder.addAction(new NotificationCompat.Action(R.drawable.notification_prev_track, context.getString(R.string.prev_track),
                        buildMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));

            if (playbackStatus == 1)
                builder.addAction(new NotificationCompat.Action(R.drawable.notification_pause, context.getString(R.string.pause),
                        buildMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_PAUSE)));
            else
                builder.addAction(new NotificationCompat.Action(R.drawable.notification_play, context.getString(R.string.play),
                        buildMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_PLAY)));

            builder.addAction(new NotificationCompat.Action(R.drawable.notification_next_track, context.getString(R.string.next_track),
                        buildMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_NEXT)));

            android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle =
                    new android.support.v4.media.app.NotificationCompat.MediaStyle();
            // Positions 0, 1 and 2 are the three actions added above, so all of them stay visible
            // when the notification is collapsed.
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
            mediaStyle = mediaStyle.setShowCancelButton(true);
            mediaStyle.setCancelButtonIntent(pendingDurationIntent);
            mediaStyle.setMediaSession(token);

            builder = builder.setStyle(mediaStyle);
        }

        // This branch returns at once, because startForeground already posts the notification
        // under id 8192.
        if (shouldGoForeground) {
            isForeground = true;
            loadLargeIcon(builder, currentItem);
            Timber.d("Calling startForeground");
            service.startForeground(8192, builder.build());
            isNotificationShown = true;
            return;
        }

        if (shouldStopForeground) {
            isForeground = false;
            Timber.d("Calling stopForeground");
            // false keeps the notification on screen after the service leaves the foreground.
            service.stopForeground(false);
        }

        if (shouldInvalidate) {
            cancelNotification();
            return;
        }

        // While paused, nothing is posted unless a notification is already shown, in which case
        // that one is refreshed.
        if (isNotificationShown || playbackStatus == 1) {
            loadLargeIcon(builder, currentItem);
            postNotification(builder.build());
        }
    }

    /**
     * iconTarget is replaced first so that a late result from an earlier request is ignored;
     * Picasso holds targets weakly, so this field also keeps the new target alive.
     */
    private void loadLargeIcon(NotificationCompat.Builder builder, MediaQueue.MediaQueueItem item) {
        iconTarget = new IconTarget(builder);
        picasso.load(item.getArtUri())
                .resizeDimen(android.R.dimen.notification_large_icon_width,
                        android.R.dimen.notification_large_icon_height).into(iconTarget);

        // A memory-cache hit runs the target's callbacks inside into(), so loaded is already true;
        // otherwise the placeholder is used now and the target reposts once the art arrives.
        if (!iconTarget.loaded) {
            iconTarget.updateOnLoad = true;
            builder.setLargeIcon(largeIcon);
        }
    }

    /**
     * Posts under the same id 8192 as startForeground, so it replaces the foreground notification
     * rather than adding a second one.
     */
    final void postNotification(Notification notification) {
        Timber.d("postNotification - notification=" + notification);
        notificationManager.notify(8192, notification);
        isNotificationShown = true;
    }

    public final void cancelNotification() {
        Timber.d("cancelNotification");
        notificationManager.cancel(8192);
        isNotificationShown = false;
    }

    private static PendingIntent buildMediaButtonIntent(Context context, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(context.getPackageName());
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);

        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);

        // The key code doubles as the request code, because extras are ignored when pending
        // intents are matched; with a shared code, every button would send the same key.
        return PendingIntent.getBroadcast(context, keyCode, intent, 0);
    }

    /**
     * Holds the builder it was created for and writes the art into it; loaded and updateOnLoad
     * coordinate with loadLargeIcon.
     */
    final class IconTarget implements Target {

        final NotificationCompat.Builder builder;
        boolean loaded;
        boolean updateOnLoad;

        IconTarget(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Timber.d("onBitmapLoaded - from=%s", from);

            loaded = true;
            builder.setLargeIcon(bitmap);

            // A synchronous load leaves updateOnLoad false and skips posting, because the caller
            // posts the builder itself.
            if (updateOnLoad && iconTarget == this && isNotificationShown)
                postNotification(builder.build());
        }

        @Override
        public final void onBitmapFailed(Drawable errorDrawable) {
            Timber.d("onBitmapFailed");
            // On failure the placeholder set by loadLargeIcon stays; loaded keeps a repost from
            // being armed when this runs synchronously.
            loaded = true;
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            Timber.d("onPrepareLoad");
        }
    }
}

/*
 * Long-lived playback service that owns the injected PlayerController and fans its state out to
 * the event bus, the media session, the notification and RateManager. Loading a queue takes two
 * steps. fetchMediaQueue points one live-data holder at a StoredQueue from Realm, and that
 * holder's observer pushes the queue's track list into a second holder. The second holder's
 * observer turns the tracks into a ConcreteMediaQueue for the controller's callback. Each status
 * change runs updatePlayback and saves the current queue and item ids to preferences; onCreate
 * reads them back to reload the last item. The service stops itself once playback is idle and no
 * client is bound.
 */
package net.ralvivik.riffplayer.player;

import timber.log.Timber;
import android.arch.lifecycle.LifecycleService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaButtonReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import net.ralvivik.riffcommon.medialib.TrackHash;
import net.ralvivik.riffcommon.playback.ConcreteMediaQueue;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.data.queue.StoredQueue;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;
import net.ralvivik.riffplayer.player.state.PlaybackSnapshot;
import net.ralvivik.riffplayer.util.Toasts;
import net.ralvivik.riffstudio.data.livedata.RealmListLiveData;
import net.ralvivik.riffstudio.data.livedata.RealmObjectLiveData;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.player.Bookmark;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.PlayerController;
import net.ralvivik.riffstudio.shared.PitchMath;
import net.ralvivik.riffstudio.shared.Preconditions;

public class PlayerService
    extends LifecycleService
    implements PlayerControls2.PlaybackListener, PlayerControls2.PlaylistSource {

    @Inject public PlayerController playbackController;
    @Inject MediaSessionController sessionHolder;
    @Inject PlayerNotification notification;
    /**
     * updatePlayback tells it after each state change whether the status equals 1.
     */
    @Inject RateManager screenWakeLock;
    @Inject PreemptiveWaveformGenerator waveformGenerator;
    @Inject EventBusHelper eventBus;
    @Inject ExecutorService executor;

    /**
     * Starting the service before binding keeps it running after the last client unbinds;
     * BIND_AUTO_CREATE creates it if it is not running.
     */
    public static void startAndBind(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent(context, PlayerService.class);
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    /**
     * PlayerNotification sends this when its notification is swiped away or cancelled;
     * onStartCommand looks for the extra.
     */
    public static Intent createDismissedIntent(Context context) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.putExtra("ARG_NOTIFICATION_DISMISSED", true);
        return intent;
    }

    /**
     * Holds the queue found by fetchMediaQueue; it is observed from onCreate, and its changes feed
     * mediaQueueItemsHolder.
     */
    private final RealmObjectLiveData<StoredQueue> mediaQueueHolder = new RealmObjectLiveData<>();

    /**
     * Holds the current queue's track list; each change rebuilds the in-memory queue.
     */
    private final RealmListLiveData<StoredQueueTrack> mediaQueueItemsHolder =
            new RealmListLiveData<>();


    private final IBinder binder = new LocalBinder();
    /**
     * Set by fetchMediaQueue and called whenever a track list changes, so a fetch must come before
     * any non-null list reaches onMediaQueueItemsChanged.
     */
    private PlayerControls2.PlaylistSource.MediaQueueCallback mediaQueueListener;
    /**
     * Opened in onCreate and closed in onDestroy; fetchMediaQueue does nothing while it is null.
     */
    private Realm realm;

    @Override
    public void onCreate() {
        Timber.d("onCreate");

        super.onCreate();

        // Must run before any injected field is used below.
        RiffPlayerApplication.getComponent2().inject(this);

        realm = Realm.getDefaultInstance();

        sessionHolder.setup(playbackController);
        playbackController.listener = this;
        playbackController.addListener(this);

        Timber.d("setup - owner=%s", this);
        // The lifecycle is already created at this point, so the generator's onCreate runs as soon
        // as it is added, and it registers for bus events right away.
        getLifecycle().addObserver(waveformGenerator);

        // Both observers are tied to the service lifecycle and removed when the service is
        // destroyed.
        mediaQueueHolder.observe(this, queue -> onMediaQueueChanged(queue));
        mediaQueueItemsHolder.observe(this, tracks -> onMediaQueueItemsChanged(tracks));

        SharedPreferences preferences = RiffPlayerApplication.getComponent()
                .getPrefsProvider()
                .getPrefs("PlayerService");

        String previousMediaQueueUuid =
                preferences.getString("PREF_LAST_PLAYED_MEDIA_QUEUE_UUID", null);
        String previousItemUuid =
                preferences.getString("PREF_LAST_PLAYED_ITEM_UUID", null);

        Timber.i("loadLastPlayedItem - mediaQueueUuid=%s, itemUuid=%s",
                previousMediaQueueUuid, previousItemUuid);

        // The last item is restored only when both ids were saved; onPlaybackStatusChanged writes
        // them.
        if ((previousMediaQueueUuid != null) && (previousItemUuid != null)) {
            playbackController.loadItem(previousMediaQueueUuid, previousItemUuid, false);
        }

        // Publishes an initial state right away, even when nothing was restored.
        updatePlayback();

        // Registering lets onEvent receive PlaybackSnapshot pitch and speed changes.
        eventBus.register(this);
    }

    private void onMediaQueueChanged(StoredQueue newMediaQueue) {
        Timber.d("mediaQueueObserver.onChanged - mediaQueue=%s", newMediaQueue);

        // A non-null queue is ignored unless isLoaded() holds. A null queue still goes through and clears
        // the track list.
        if (!(newMediaQueue == null || newMediaQueue.isLoaded()))
            return;

        RealmList<StoredQueueTrack> tracks = null;

        // isValid rules out a queue whose Realm object has been deleted; in that case the list is
        // cleared.
        boolean hasQueue = (newMediaQueue != null) && RealmObject.isValid(newMediaQueue);

        if (hasQueue) {
            tracks = newMediaQueue.getTracks();
        }

        // A null list reaches the items observer, which ignores it.
        mediaQueueItemsHolder.setList(tracks);
    }

    private void onMediaQueueItemsChanged(RealmList mediaQueueItems) {
        Timber.d("mediaQueueItemsObserver.onChanged - mediaQueueItems=%s", mediaQueueItems);
        // Nulls arrive when fetchMediaQueue clears the list and when the queue is gone; they
        // trigger no callback.
        if (mediaQueueItems == null) return;

        ConcreteMediaQueue mediaQueue = null;

        // The tracks are read again from the stored queue, not from the list passed in.
        StoredQueue storedQueue = mediaQueueHolder.getValue();
        boolean hasQueue = (storedQueue != null) && RealmObject.isValid(storedQueue);

        if (hasQueue) {
            List<ConcreteMediaQueue.ConcreteMediaQueueItem> items = new ArrayList<>();

            // The index counts only kept tracks: with tracks A (missing fields), B and C, B gets
            // index 0 and C gets index 1.
            int index = 0;
            for (StoredQueueTrack track : storedQueue.getTracks()) {
                if (track.getMissingFields()) continue;

                // Float.MIN_VALUE marks an unset offset, which falls back to 1.0; a stored 0.25 is
                // used as it is.
                float startOffset = 1.0F;
                if (track.getStartOffset() != Float.MIN_VALUE) {
                    startOffset = track.getStartOffset();
                }

                float endOffset = 1.0F;
                if (track.getEndOffset() != Float.MIN_VALUE) {
                    endOffset = track.getEndOffset();
                }

                String title = (!TextUtils.isEmpty(track.getTitle()))
                        ? track.getTitle()
                        : getString(R.string.unknown_title);

                String artist = (!TextUtils.isEmpty(track.getArtist()))
                        ? track.getArtist()
                        : getString(R.string.unknown_artist);

                TrackHash hash = new TrackHash(track.getMediaStoreHashSize(), track.getMediaStoreHashDuration());

                items.add(new ConcreteMediaQueue.ConcreteMediaQueueItem(
                    track.getUuid(),
                    index,
                    track.getSource(),
                    track.getUri(),
                    title,
                    artist,
                    track.getDuration(),
                    startOffset,
                    endOffset,
                    hash
                ));

                index++;
            }

            // QueueNameFormatter supplies the display name and throws for an unknown queue type or
            // an unrecognised fixed queue.
            mediaQueue = new ConcreteMediaQueue(
                storedQueue.getUuid(),
                QueueNameFormatter.getQueueName(
                    this,
                    storedQueue.getInfo().getType(),
                    storedQueue.getUuid(),
                    storedQueue.getInfo().getName()
                ),
                storedQueue.getInfo().getDateCreated(),
                storedQueue.getInfo().getDateModified(),
                storedQueue.getInfo().getKey(),
                items
            );
        }

        // The callback receives null when the stored queue is missing or invalid; the state is
        // then published again.
        mediaQueueListener.onMediaQueueFetched(mediaQueue);
        updatePlayback();
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        eventBus.unregister(this);
        // The session and the controller are released before Realm closes; realm is then set to
        // null, so a later fetchMediaQueue returns early.
        sessionHolder.release();
        playbackController.removeListener(this);
        playbackController.release();
        Preconditions.checkNotNull(realm);
        realm.close();
        realm = null;
    }

    private boolean isBound;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");
        super.onStartCommand(intent, flags, startId);

        boolean isDismissing =
                ((intent != null) && intent.getBooleanExtra("ARG_NOTIFICATION_DISMISSED", false));

        // A dismissal unloads only when the status is not 1 and no client is bound; any other
        // intent goes to the media session as a possible media-button intent.
        if (isDismissing) {
            // 1 = playing
            if ((playbackController.playbackState != 1) && !isBound) {
                playbackController.unload();
            }
        } else {
            MediaButtonReceiver.handleIntent(sessionHolder.mediaSession, intent);
        }

        // The system will not restart this service on its own after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        Timber.d("onBind");
        isBound = true;

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.d("onUnbind");
        isBound = false;
        // 0 = idle
        if (playbackController.playbackState == 0) {
            Timber.d("onUnbind - calling stopSelf (state = IDLE && not bound anymore)");
            stopSelf();
        }
        // Returning true makes later binds call onRebind, which sets isBound again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Timber.d("onRebind");
        isBound = true;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        Timber.d("onTaskRemoved - cancelling notification and stopping player");
        // Swiping the task away clears the notification and stops playback.
        notification.cancelNotification();
        playbackController.stop();
    }

    @Override
    public final List<Bookmark> fetchBookmarks(String mediaQueueUuid) {
        return new ArrayList<>();
    }

    @Override
    public final void onPlaybackCompleted() {
        /* Not implemented */
    }

    @Override
    public final void onBookmarkAction(Bookmark bookmark, int currentPosition) {
        /* Not implemented */
    }

    @Override
    public final void fetchMediaQueue(String id, MediaQueueCallback listener) {
        if (realm == null) return;
        this.mediaQueueListener = listener;
        // Clearing the list first means its observer sees null and skips the callback. Setting the
        // new queue then feeds that queue's tracks through both observers to the listener.
        mediaQueueItemsHolder.setList((RealmList<StoredQueueTrack>) null);
        mediaQueueHolder.setObject(MediaQueues.findStoredQueue(realm, id));
    }

    @Override
    public final void onPlaybackStatusChanged(int newStatus) {
        // The state is published again before the last-played ids are saved.
        updatePlayback();

        MediaQueue mediaQueue = playbackController.mediaQueue;
        MediaQueue.MediaQueueItem currentItem = playbackController.currentItem;

        if ((mediaQueue != null) && (currentItem != null)) {
            SharedPreferences preferences = RiffPlayerApplication.getComponent()
                    .getPrefsProvider()
                    .getPrefs("PlayerService");

            String previousMediaQueueUuid = preferences.getString(
                    "PREF_LAST_PLAYED_MEDIA_QUEUE_UUID", null);
            String previousItemUuid = preferences.getString(
                    "PREF_LAST_PLAYED_ITEM_UUID", null);

            // Writes only when the queue or the item changed; for example, pausing the same item
            // saves nothing.
            if (!mediaQueue.getUuid().equals(previousMediaQueueUuid) ||
                !currentItem.getId().equals(previousItemUuid)) {

                preferences.edit()
                        .putString("PREF_LAST_PLAYED_MEDIA_QUEUE_UUID", mediaQueue.getUuid())
                        .apply();

                preferences.edit()
                        .putString("PREF_LAST_PLAYED_ITEM_UUID", currentItem.getId())
                        .apply();
            }
        }

        // Going idle with no bound client ends the service; a bound client keeps it alive until
        // onUnbind.
        if (newStatus == 0 && !isBound) {
            Timber.d("onStateChanged - calling stopSelf (state = IDLE && not bound)");
            stopSelf();
        }
    }

    @Subscribe
    public void onEvent(PlaybackSnapshot event) {
        // Code 0 treats volume as semitones and converts it to a pitch ratio; code 1 treats it as
        // a percentage, so 150 gives a speed of 1.5.
        if (event.code == 0)
            playbackController.setPitch(PitchMath.semitonesToRatio(event.volume));
        else if (event.code == 1)
            playbackController.setSpeed(event.volume / 100F);
    }

    private void updatePlayback() {
        PlaybackState state =
                new PlaybackState(
                        playbackController.playbackState,
                        playbackController.mediaQueue,
                        playbackController.currentItem
                );

        // Active playback with no item id is not published: the user sees an error toast and
        // playback stops.
        boolean unableToProceed =
                PlayerControls2.isPlaybackActive(state.type) && state.getItemUuid() == null;

        if (unableToProceed) {
            Timber.e(ReportedException.newFormatted("Caught a state == (PLAYING|PAUSED) && songUuid == null scenario; stopping..."));
            Toasts.showToast(this, R.string.playback_error, Toast.LENGTH_LONG);
            playbackController.stop();
            return;
        }

        // Posted sticky so that subscribers registering later, such as PlayerStateObserver and
        // PreemptiveWaveformGenerator, get the latest state at once.
        eventBus.postSticky(state);

        sessionHolder.updatePlaybackStatus(state.type, state.item);

        // From this status the notification also decides whether to start or stop the foreground.
        notification.update(
                this,
                state.type,
                state.item,
                sessionHolder.mediaSession.getSessionToken()
        );

        screenWakeLock.onReproductionStatusChanged(
                state.type == 1);
    }

    /**
     * In-process binder that hands bound clients this service instance directly.
     */
    public final class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }
}

/*
 * Android service that hosts the player and links it to storage, the media session, the
 * notification and the event bus. onCreate injects dependencies, opens the repository, wires the
 * controller to the session and to this service as listener, and reloads the last played item
 * without starting it. As PlaylistSource it loads a setlist through a one-shot repository listener
 * into queueHolder, whose observer publishQueue turns the songs into a ConcreteMediaQueue for the
 * waiting callback. As PlaybackListener it refreshes session and notification on every state
 * change, stores the last played pair and persists bookmark actions. The service stops itself once
 * playback is stopped and no client is bound.
 */
package net.ralvivik.riffstudio.player;

import android.app.Service;
import android.arch.lifecycle.LifecycleService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaButtonReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.ralvivik.riffcommon.medialib.TrackHash;
import net.ralvivik.riffcommon.playback.ConcreteMediaQueue;
import net.ralvivik.riffcommon.playback.ConcreteMediaQueue.ConcreteMediaQueueItem;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.RealmSetlist;
import net.ralvivik.riffstudio.data.RealmSetlistGroup;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.livedata.RealmListLiveData;
import net.ralvivik.riffstudio.holders.IntHolder;
import net.ralvivik.riffstudio.holders.ItemSettings;
import net.ralvivik.riffstudio.holders.StringPair;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.player.PlayerControls2.PlaybackListener;
import net.ralvivik.riffstudio.player.PlayerControls2.PlaylistSource;
import net.ralvivik.riffstudio.player.PlayerControls2.PlaylistSource.MediaQueueCallback;
import net.ralvivik.riffstudio.player.events.LooperInfoChangedEvent;
import net.ralvivik.riffstudio.player.events.PlayerSlot;
import net.ralvivik.riffstudio.rate.RatingManager;
import net.ralvivik.riffstudio.shared.PitchMath;

import org.greenrobot.eventbus.Subscribe;

import logging.core.Logger;

public class PlayerService2
        extends LifecycleService
        implements PlaybackListener, PlaylistSource {

    // ---------------------------------------------------------------------------------------------
    //
    // STATIC ELEMENTS
    //
    // ---------------------------------------------------------------------------------------------

    private static final String ARG_NOTIFICATION_DISMISSED = "ARG_NOTIFICATION_DISMISSED";

    /**
     * Starting before binding keeps the service running after the last client unbinds, until
     * stopSelf is called.
     */
    public static void startAndBind(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, PlayerService2.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    /**
     * onStartCommand checks this extra to tell a notification dismissal apart from a media button
     * intent.
     */
    public static Intent createDismissIntent(Context context) {
        Intent intent = new Intent(context, PlayerService2.class);
        intent.putExtra(ARG_NOTIFICATION_DISMISSED, true);
        return intent;
    }

    // ---------------------------------------------------------------------------------------------
    //
    // LIFECYCLE
    //
    // ---------------------------------------------------------------------------------------------

    @Override public void onCreate() {
        Logger.debug("onCreate");
        super.onCreate();

        // Must run first: every injected field used below is null until this call.
        RiffApplication.component().inject(this);

        repository.openRealm();
        sessionHolder.attach(playback);
        playback.listener = this;
        playback.addListener(this);
        playback.setEngine(helper.audioEngine);
        eventBus.register(this);

        // The observer is tied to this service's lifecycle; publishQueue runs whenever
        // fetchMediaQueue puts a new list into queueHolder.
        queueHolder.observe(this, this::publishQueue);

        String lastPlaylistUUID = preferences.getLastPlayedPlaylistUuid();
        String lastItemUUID = preferences.getLastPlayedItemUuid();
        Logger.info("loadLastPlayedSong - playlistUUID=%s, itemUuid=%s", lastPlaylistUUID, lastItemUUID);
        // Both UUIDs are needed to restore the item, and false keeps it loaded but silent.
        if (lastPlaylistUUID != null && lastItemUUID != null)
            playback.loadItem(lastPlaylistUUID, lastItemUUID, false);

        // Pushes the initial state to the event bus, session, notification and rating manager.
        refreshSession();
    }

    @Override public void onDestroy() {
        Logger.debug("onDestroy");
        super.onDestroy();

        repository.closeRealm();
        sessionHolder.detach();
        playback.removeListener(this);
        playback.release();
        eventBus.unregister(this);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // A dismissal unloads the player only when it is not playing and no client is bound; any
        // other intent goes to the media session as a media button event.
        if (intent != null && intent.getBooleanExtra(ARG_NOTIFICATION_DISMISSED, false)) {
            if (playback.playbackState != PlayerControls2.STATE_PLAYING && !isBound)
                playback.unload();
        } else {
            MediaButtonReceiver.handleIntent(sessionHolder.mediaSession, intent);
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
        // intents are pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * Whether a client is bound; onStartCommand and onPlaybackStatusChanged read it to decide
     * whether to unload or stop.
     */
    private boolean isBound;

    @Override public IBinder onBind(Intent intent) {
        super.onBind(intent);
        Logger.debug("onBind");
        isBound = true;
        return binder;
    }

    /**
     * Returning true makes later binds go to onRebind, which sets isBound again.
     */
    @Override public boolean onUnbind(Intent intent) {
        Logger.debug("onUnbind");
        isBound = false;
        if (playback.playbackState == PlayerControls2.STATE_STOPPED)
            stopSelf();
        return true;
    }

    @Override public void onRebind(Intent intent) {
        Logger.debug("onRebind");
        isBound = true;
    }

    /**
     * Removing the app task cancels the notification and stops the service whatever the playback
     * state.
     */
    @Override public void onTaskRemoved(Intent intent) {
        notifications.cancelNotification();
        stopSelf();
    }

    // =============================================================================================

    net.ralvivik.riffstudio.infra.EventBusHelper eventBus;
    /**
     * Fields without a modifier are package-private, so PlayerServiceMembersInjector in this
     * package can assign them.
     */
    public PlayerController playback;
    PlaybackNotifier notifications;
    MediaSessionController sessionHolder;
    ExecutorService executor;
    SetlistRepository repository;
    RatingManager ratingManager;
    PlayerPreferences helper;
    AppPreferences preferences;

    /**
     * Current setlist songs; filled by the fetchMediaQueue listener, and read by publishQueue and
     * by refreshSession to find the playing song.
     */
    private final RealmListLiveData<BasicSong> queueHolder = new RealmListLiveData<>();
    /**
     * Values from the latest fetchMediaQueue call; a later call replaces both, so publishQueue
     * always answers the most recent request.
     */
    private MediaQueueCallback queueCallback;
    private String playlistUuid;

    // =============================================================================================

    /**
     * Binder to allow client interaction with this {@link Service} instance.
     *
     * @see #binder
     */
    public final class LocalBinder extends Binder {
        /**
         * Same-process clients get this service instance directly through the binder.
         */
        public PlayerService2 getService() {
            return PlayerService2.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    // =============================================================================================
    //
    // EVENT BUS
    //
    // =============================================================================================

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ItemSettings settings) {
        // Settings apply only when their label matches the current item id; count 0 sets pitch
        // from semitones, count 1 sets speed from a percentage, e.g. 75 becomes 0.75, and other
        // counts do nothing.
        MediaQueueItem item = playback.currentItem;
        if (item == null || !item.getId().equals(settings.label))
            return;
        switch (settings.count) {
            case 0:
                playback.setPitch(PitchMath.semitonesToRatio(settings.scale));
                break;
            case 1:
                playback.setSpeed(settings.scale / 100f);
                break;
        }
    }

    //------------------------------------------------------------------------
    // Player settings
    //------------------------------------------------------------------------

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(IntHolder holder) {
        // Switches the controller to the engine code carried by the event.
        playback.setEngine(holder.value);
    }

    //------------------------------------------------------------------------
    // Queue
    //------------------------------------------------------------------------

    private boolean isUpdatingQueue;

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(StringPair actionPair) {
        // The flag is raised during removal so bookmark-removal callbacks fired synchronously
        // inside removeBookmark skip deleting stored bookmarks (see onBookmarkAction).
        isUpdatingQueue = true;
        playback.removeBookmark(actionPair.first);
        // Each event removes one or two bookmarks; a null second means only the first is removed.
        if (actionPair.second != null)
            playback.removeBookmark(actionPair.second);
        isUpdatingQueue = false;
    }

    // =============================================================================================
    //
    // OBSERVERS
    //
    // =============================================================================================

    private void publishQueue(final RealmList<BasicSong> setlistSongs) {
        Logger.debug("setlistObserver.onChanged - setlistSongs=%s", setlistSongs);

        ConcreteMediaQueue mediaQueue = null;
        // A null list, as set for an invalid setlist, yields a null queue for the callback.
        if (setlistSongs != null) {
            // Positions count only kept songs, so songs A, missing B and C become positions 0 and
            // 1.
            int position = 0;
            List<ConcreteMediaQueueItem> items = new ArrayList<>();
            for (BasicSong song : setlistSongs) {
                if (song.isMissing()) continue;
                // Float.MIN_VALUE marks an unset stored value; it is replaced by 1 before going
                // into the queue item.
                float gain = (song.getPitch() != Float.MIN_VALUE) ? song.getPitch() : 1; /*0db*/
                float peak = (song.getPlaybackRate() != Float.MIN_VALUE) ? song.getPlaybackRate() : 1; /*0db*/
                // Empty or null title and artist are replaced by the localized unknown-title and
                // unknown-artist strings.
                String title = (!TextUtils.isEmpty(song.getTitle())) ? song.getTitle()
                        : getString(R.string.unknown_title);
                String artist = (!TextUtils.isEmpty(song.getArtist())) ? song.getArtist()
                        : getString(R.string.unknown_artist);
                items.add(new ConcreteMediaQueueItem(song.getUuid(), position++,
                        song.getMediaStoreUri(), song.getMediaStoreUri(), title, artist,
                        song.getDuration(),
                        gain, peak, new TrackHash(
                        song.getMediaStoreHashSize(),
                        song.getMediaStoreHashDuration())
                ));
            }
            // The queue carries the playlistUuid stored by the latest fetchMediaQueue.
            mediaQueue = new ConcreteMediaQueue(playlistUuid, null, 0, 0, "", items);
        }

        // Relies on fetchMediaQueue having set queueCallback before any list reaches queueHolder.
        queueCallback.onMediaQueueFetched(mediaQueue);
    }

    // =============================================================================================
    //
    // PLAYBACK CALLBACKS
    //
    // =============================================================================================

    @Override public final void onPlaybackStatusChanged(int state) {
        // Runs first so session and notification show the new state before preferences are
        // written.
        refreshSession();

        MediaQueue currentQueue = playback.mediaQueue;
        MediaQueueItem currentItem = playback.currentItem;
        if (currentQueue != null && currentItem != null) {
            // Writes only when queue and item both exist and the pair differs from the stored one,
            // e.g. a new item in the same playlist.
            if (!currentQueue.getUuid().equals(preferences.getLastPlayedPlaylistUuid()) ||
                    !currentItem.getId().equals(preferences.getLastPlayedItemUuid())) {
                preferences.updateLastLoadedItem(currentQueue.getUuid(), currentItem.getId());
            }
        }

        // Pairs with the check in onUnbind, so whichever of the two events happens last stops the
        // service.
        if (state == PlayerControls2.STATE_STOPPED && !isBound)
            stopSelf();
    }

    @Override public final void onPlaybackCompleted() {
        eventBus.postSticky(new LooperInfoChangedEvent());
    }

    /**
     * Every action is posted as a sticky PlayerSlot, but only bookmark types 0, 3 and 4 reach
     * storage, and nothing happens without a current item. Action 0 saves under the current song
     * id, 1 updates and 2 removes; other codes are ignored.
     */
    @Override public final void onBookmarkAction(Bookmark looper, int action) {
        if (playback == null) return;
        MediaQueueItem currentItem = playback.currentItem;
        if (currentItem == null) return;
        eventBus.postSticky(new PlayerSlot(looper, action));
        if (looper.type != 0 && looper.type != 3 && looper.type != 4) {
            return;
        }
        String currentSongUuid = currentItem.getId();
        switch (action) {
            case 0:
                repository.saveBookmark(currentSongUuid, looper);
                return;
            case 1:
                repository.updateBookmark(looper);
                break;
            case 2:
                // Skipped while a StringPair event is removing bookmarks, as set in
                // onEvent(StringPair).
                if (isUpdatingQueue) return;
                repository.removeBookmark(looper);
                return;
            default:
        }
    }

    // =============================================================================================
    //
    // PLAYLIST SOURCE
    //
    // =============================================================================================

    @Override public final void fetchMediaQueue(final String playlistUuid,
                                                final MediaQueueCallback callback) {
        // Stored for publishQueue, which runs later through the queueHolder observer.
        queueCallback = callback;
        PlayerService2.this.playlistUuid = playlistUuid;
        // The listener waits for the setlist result and removes itself on the first call, so later
        // edits to the setlist do not rebuild the queue.
        repository.getSetlist(playlistUuid)
                .addChangeListener(new RealmChangeListener<RealmSetlist>() {
                    @Override
                    public final void onChange(RealmSetlist setlist) {
                        // one-shot listener: detach on first result
                        setlist.removeChangeListener(this);
                        // A setlist that is no longer valid gives a null list, which publishQueue
                        // reports as a null queue.
                        final RealmList<BasicSong> songs = RealmObject.isValid(setlist) ? setlist.getSongs() : null;
                        queueHolder.setList(songs);
                    }
                });
    }

    /**
     * Runs synchronously. Stored type 0 becomes a labeled bookmark, 1 a start and 2 an end, and
     * any other type throws IllegalStateException. A missing or invalid song gives an empty list.
     */
    @Override public final List<Bookmark> fetchBookmarks(String songUuid) {
        Logger.debug("fetchBookmarks - fetching bookmarks... - songUuid=%s", songUuid);
        RealmSetlistGroup song = repository.getFullSongSync(songUuid);

        List<Bookmark> bookmarks = new ArrayList<>();
        if (song == null || !RealmObject.isValid(song)) {
            Logger.debug("fetchBookmarks - oops - song=%s", song);
        } else {
            for (net.ralvivik.riffstudio.data.Bookmark realmBookmark : song.getEntries()) {
                Bookmark bookmark;
                if (realmBookmark.getType() == 0) {
                    bookmark = Bookmark.ofLabeled(realmBookmark.getUuid(),
                            realmBookmark.getPosition(), realmBookmark.getLabel());
                } else if (realmBookmark.getType() == 1) {
                    bookmark = Bookmark.ofStart(realmBookmark.getUuid(),
                            realmBookmark.getPosition());
                } else if (realmBookmark.getType() == 2) {
                    bookmark = Bookmark.ofEnd(realmBookmark.getUuid(),
                            realmBookmark.getPosition());
                } else {
                    throw new IllegalStateException("invalid bookmark type");
                }
                bookmarks.add(bookmark);
            }
        }

        Logger.debug("fetchBookmarks - bookmarks fetched! - count=%d, songUuid=%s",
                bookmarks.size(), songUuid);
        return bookmarks;
    }

    // =============================================================================================
    //
    // PRIVATE METHODS
    //
    // =============================================================================================

    private void refreshSession() {
        // Snapshot of the controller state used for every update below.
        PlaybackState item = new PlaybackState(
                playback.playbackState, playback.mediaQueue, playback.currentItem);
        // An active state with no current item is inconsistent, so playback is stopped and the
        // rest of the refresh is skipped.
        if (PlayerControls2.isPlaybackActive(item.type) && item.getItemUuid() == null) {
            Logger.error(ReportedException.newFormatted("Caught a state == (PLAYING|PAUSED) && songUuid == null scenario; stopping..."));
            Toast.makeText(this, R.string.playback_error, Toast.LENGTH_LONG).show();
            playback.stop();
            return;
        }

        eventBus.post(item);

        // Linear search by UUID, where the last match wins; stays null when no list is loaded or
        // nothing matches.
        BasicSong playingSong = null;
        if (queueHolder.getList() != null)
            for (BasicSong song : queueHolder.getList())
                if (song.getUuid().equals(item.getItemUuid()))
                    playingSong = song;
        sessionHolder.updateStatus(item.type, playingSong);
        notifications.updateNotification(this, item.type, playingSong, sessionHolder.mediaSession.getSessionToken());
        // The rating manager is only told whether playback is currently playing.
        ratingManager.onReproductionStatusChanged(item.type == PlayerControls2.STATE_PLAYING);
    }
}

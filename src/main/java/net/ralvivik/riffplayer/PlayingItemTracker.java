package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.content.Context;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import net.ralvivik.riffcommon.medialib.TrackHash;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;

/**
 * Utility class for tracking the playing state of a specific track.
 */
public final class PlayingItemTracker {
    final Context context;
    Realm realm;
    RealmResults<StoredQueueTrack> results;
    PlayingStateListener listener;
    TrackHash playingItem;
    /**
     * Kept in one field so setPlayingItem can remove the same listener reference it added.
     */
    final RealmChangeListener<RealmResults<StoredQueueTrack>> changeListener;

    /**
     * Creates a PlayingItemTracker that is bound to an Android component
     * @param context context of the Android component (e.g. activity)
     */
    public PlayingItemTracker(final Context context) {
        this.changeListener = this::onItemsChanged;
        this.context = context;
    }

    /**
     * Reports playing only when hasSingleResult holds; with no listener set, the change is only
     * logged.
     */
    private void onItemsChanged(RealmResults<StoredQueueTrack> items) {
        Timber.d("itemChangeListener - onChange - results.size=%d", items.size());
        boolean playing = hasSingleResult();
        if (this.listener != null) {
            this.listener.onPlayingChanged(playing);
        }
    }

    /**
     * Sets the track item that is being tracked and, if a realm is set, starts listening on database changes.
     * @param hash hash of the tracked track
     */
    public void setPlayingItem(TrackHash hash) {
        Timber.d("setPlayingItem - hash=%s", hash);
        // Detaches from the previous query before replacing it, so a stale query cannot fire
        // callbacks.
        if (this.results != null) {
            this.results.removeChangeListener(this.changeListener);
            this.results = null;
        }
        this.playingItem = hash;
        // Without a realm the hash is only stored, and no query or listener is set up.
        if (this.realm != null) {
            this.results = MediaQueues.findTracksByMediaStoreHash(realm, hash);
            results.addChangeListener(this.changeListener);
        }
    }

    /**
     * True only when there are results, both checks pass and exactly one row matches; zero or two
     * matches count as not playing.
     */
    boolean hasSingleResult() {
        return results != null && results.isLoaded() && results.isValid() && results.size() == 1;
    }

    /** Interface definition for a callback to be invoked when the playing state changes. */
    public interface PlayingStateListener {
        /**
         * Called when the playing state has changed.
         * @param playing whether the target item is playing
         */
        void onPlayingChanged(boolean playing);
    }

}

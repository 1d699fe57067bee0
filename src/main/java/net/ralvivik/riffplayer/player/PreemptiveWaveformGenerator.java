/*
 * Listens on the event bus for sticky PlaybackState events, from the owner's onCreate to its
 * onDestroy. When the queue id or item id differs from the last one seen, it asks WaveformCache
 * for the waveforms of the items just before and after the current one. The completion callback
 * only logs, so the fetches matter only for what they leave in the cache. The last ids are kept
 * between events, so repeated states for the same item do nothing.
 */
package net.ralvivik.riffplayer.player;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffplayer.data.WaveformCache;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.shared.Preconditions;

/*** Preemptively generates/caches waveform data for the items before and after the one being played */
public class PreemptiveWaveformGenerator implements DefaultLifecycleObserver {

    private final EventBusHelper stateNotifier;
    private final WaveformCache waveformCache;

    private final WaveformCache.CompletionListener<SongWaveform> waveformCallback = new WaveformCallback();
    /**
     * Ids from the previous event; both start as null, so a first state with no queue and no item
     * is skipped.
     */
    private String lastMediaQueueUuid;
    private String lastItemUuid;

    @Inject
    public PreemptiveWaveformGenerator(EventBusHelper stateNotifier, WaveformCache waveformCache) {
        this.stateNotifier = stateNotifier;
        this.waveformCache = waveformCache;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        Timber.d("onCreate");
        stateNotifier.register(this);
    }

    @Subscribe(sticky = true)
    public void onEvent(PlaybackState status) {
        boolean b1 = Objects.equals(lastMediaQueueUuid, status.getPlaylistUuid());
        boolean b2 = Objects.equals(lastItemUuid, status.getItemUuid());

        if (b1 && b2) return;

        Timber.d("onEvent - media queue or item changed - status=" + status);

        // Neighbours are fetched only when both ids exist; the checks then require the queue and
        // item objects as well.
        if ((status.getPlaylistUuid() != null) && (status.getItemUuid() != null)) {
            Preconditions.checkNotNull(status.playlist);
            Preconditions.checkNotNull(status.item);

            // Either neighbour may be null at an end of the queue; each one that exists gets its
            // own fetch.
            MediaQueue.MediaQueueItem prevItem = status.playlist.previous(status.item);
            MediaQueue.MediaQueueItem nextItem = status.playlist.next(status.item);

            if (prevItem != null) {
                Timber.d("caching or generating prevItem: %s", prevItem);
                waveformCache.fetchWaveform(prevItem, waveformCallback);
            }

            if (nextItem != null) {
                Timber.d("caching or generating nextItem: %s", nextItem);
                waveformCache.fetchWaveform(nextItem, waveformCallback);
            }
        }

        // The ids are recorded even when null, so stopping and then replaying the same item
        // fetches its neighbours again.
        lastMediaQueueUuid = status.getPlaylistUuid();
        lastItemUuid = status.getItemUuid();
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        Timber.d("onDestroy");
        stateNotifier.unregister(this);
    }

    /**
     * Shared by every fetch; it keeps no result.
     */
    final class WaveformCallback implements WaveformCache.CompletionListener<SongWaveform> {
        @Override
        public final void onComplete(SongWaveform model) {
            Timber.d("onComplete - model=%s", model);
        }
    }
}

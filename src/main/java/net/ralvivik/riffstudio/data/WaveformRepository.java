/*
 * Loads and saves SongWaveform objects in a SnappyDB database held by SnappyStore, with a
 * WaveformCache in front. A read checks the cache first. On a miss it runs on a single-thread
 * executor that reads the db, caches any hit and posts the result to the main thread. Writes use
 * the same executor, so reads and writes run in the order they were submitted. open() and close()
 * share a counter that decides when the db is created and released. A missing or old waveform is
 * replaced by a waiting placeholder, and WaveformService is started for that track.
 */
package net.ralvivik.riffstudio.data;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonIOException;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import timber.log.Timber;
import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.waveform.WaveformCache;
import net.ralvivik.riffstudio.waveform.WaveformService;

public final class WaveformRepository {

    public interface WaveformCallback<M> {
        void onComplete(M waveform);
    }

    private final Context context;
    private final ExecutorService executor;
    private final Handler mainHandler;
    public final SnappyStore store;
    /**
     * Counts open() calls not yet matched by close(). The db opens on the step from 0 to 1 and
     * closes on the step from 1 to 0.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    private final WaveformCache cache;

    @Inject
    public WaveformRepository(Context context, SnappyStore store, WaveformCache cache) {
        this.context = context;
        this.store = store;
        this.cache = cache;
        // One worker thread, so queued loads and writes never overlap and run in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        // Posts load results back to the main thread.
        this.mainHandler = new Handler(context.getMainLooper());
    }

    // region lifecycle

    public final void open() {
        // getAndIncrement returns the earlier count, so only the caller that moves it from 0 to 1
        // opens the db.
        if (openCount.getAndIncrement() == 0) {
            Timber.d("open");
            if (store.db == null) {
                try {
                    store.db = DBFactory.open(store.context, SnappyStore.DB_NAME);
                } catch (SnappydbException e) {
                    // After a failure db stays null. Loads then deliver null, and writes are
                    // logged instead of stored.
                    Timber.i(e, "open - failed opening database");
                }
            } else {
                Timber.w("open - SetlistManager already open!");
            }
        }
    }

    public final void close() {
        // Only the call that brings the count back to 0 closes the db.
        if (openCount.decrementAndGet() == 0) {
            Timber.d("close");
            if (store.db != null) {
                try {
                    store.db.close();
                } catch (SnappydbException e) {
                    Timber.i(e, "close - failed closing database");
                }
                // Cleared even if close threw, so the next first open() calls DBFactory.open
                // again.
                store.db = null;
            }
        }
    }

    // endregion lifecycle

    // region operations

    public final void getSongWaveform(
            @NonNull MediaQueueItem trackItem,
            @NonNull WaveformCallback<SongWaveform> callback) {
        String uuid = trackItem.getId();
        // Both the cache-hit path and the db path go through this wrapper, so every result passes
        // through queueWaveformWork.
        WaveformCallback<SongWaveform> deliver =
                waveform -> queueWaveformWork(callback, trackItem, waveform);
        Timber.d("getSongWaveform - uuid=%s", uuid);

        SongWaveform waveform = cache.get(uuid);
        if (waveform != null) {
            // On a cache hit the callback runs at once, on the caller's own thread.
            deliver.onComplete(waveform);
            return;
        }
        // On a miss the callback runs later, on the main thread, after loadSongWaveform.
        executor.submit(() -> loadSongWaveform(uuid, deliver));
    }

    private void queueWaveformWork(
            @NonNull WaveformCallback callback,
            @NonNull MediaQueueItem track,
            @Nullable SongWaveform waveform) {
        // For a null or old waveform, the caller gets a new WAITING placeholder at once. The
        // placeholder is cached and WaveformService is started for the track.
        if (waveform == null || SongWaveform.isOld(waveform)) {
            Timber.i("queueWaveformWork - queuing track.uuid=%s", track.getId());
            SongWaveform newWaveform = SongWaveform.createInWaitingState(track);
            cache.put(newWaveform);
            WaveformService.start(context, track);
            callback.onComplete(newWaveform);
        } else callback.onComplete(waveform);
    }

    public final void putSongWaveform(@NonNull SongWaveform waveform) {
        Timber.d("putSongWaveform - waveform=%s", waveform);
        executor.submit(() -> writeSongWaveform(waveform));
    }

    private void writeSongWaveform(@NonNull SongWaveform waveform) {
        // The key is the uuid with the prefix songWaveform:, so uuid abc gives songWaveform:abc.
        String key = SnappyStore.waveformKey(waveform.songUuid);
        try {
            String json = this.store.gson.toJson(waveform);
            // A null result is turned into JsonIOException so it takes the same logging path as a
            // database failure.
            if (json == null) {
                throw new JsonIOException("object serialized to null");
            }
            // Needs a successful open(). Without an open db the waveform is logged, not stored.
            DB db = this.store.db;
            if (db == null) {
                Timber.i("put - database not open - object=%s", waveform);
                return;
            }
            db.put(key, json);
        } catch (SnappydbException | JsonIOException e) {
            Timber.i(e, "put - putting failed - object=%s", waveform);
        }
    }

    private void loadSongWaveform(@NonNull String uuid, @NonNull WaveformCallback callback) {
        // With no open db the load gives null, which queueWaveformWork treats as a missing
        // waveform. Only non-null results are cached.
        SongWaveform waveform = this.store.db == null
                ? null : this.store.get(SnappyStore.waveformKey(uuid), SongWaveform.class);
        if (waveform != null) cache.put(waveform);
        // The result is handed to the main thread, so the deliver wrapper, and with it
        // queueWaveformWork, runs there.
        mainHandler.post(() -> deliverWaveform(callback, waveform));
    }

    private static void deliverWaveform(
            @NonNull WaveformCallback<SongWaveform> callback,
            @Nullable SongWaveform waveform) {
        callback.onComplete(waveform);
    }

    // endregion operations
}

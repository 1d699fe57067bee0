/*
 * Resolves a song's waveform first from a 50-entry in-memory LRU map, then from JSON rows stored
 * in Realm, and otherwise hands the track to WaveformDataProcessorService. fetchWaveform checks
 * the map on the caller's thread; on a miss it queries Realm on the executor, caches any decoded
 * result and posts the answer to the main thread. deliverOrQueue then turns a missing answer into
 * a waiting-state waveform and enqueues processing. Finished waveforms come back through
 * putWaveform, which serializes them and writes them on the executor. The map is package-visible,
 * so the service reads, replaces and removes its entries directly.
 */
package net.ralvivik.riffplayer.data;

import android.content.Context;
import android.os.Handler;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import io.realm.Realm;
import io.realm.RealmObject;

import timber.log.Timber;

import java.util.concurrent.ExecutorService;

import net.ralvivik.riffcommon.medialib.TrackHash;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffplayer.data.queue.QueueEntry;
import net.ralvivik.riffstudio.data.models.SongWaveform;

/**
 * In-memory cache of song waveforms, backed by their serialized JSON stored in Realm.
 * Waveforms found in neither are queued for processing in {@link WaveformDataProcessorService}.
 */
public final class WaveformCache {
  /*package*/ final LruCache<String, SongWaveform> cache = new LruCache<>(50);
  private final Context context;
  private final ExecutorService executor;
  /**
   * Bound to the main looper, so results of the background Realm lookup reach listeners on the
   * main thread.
   */
  private final Handler handler;
  private final Gson gson = new Gson();

  public interface CompletionListener<M> {
    void onComplete(M waveform);
  }

  public WaveformCache(Context context, ExecutorService executor) {
    this.context = context;
    this.executor = executor;
    this.handler = new Handler(context.getMainLooper());
  }

  /**
   * The listener runs synchronously on the calling thread for a cache hit, and later on the main
   * thread for the Realm path; either way it receives a non-null waveform.
   */
  public void fetchWaveform(MediaQueue.MediaQueueItem track, CompletionListener<SongWaveform> listener) {
    Timber.i("getWaveformData - hash=%s", track.getKey());

    final CompletionListener<SongWaveform> waveformListener = waveform -> {
      // in case we couldn't find a persisted, serialized waveform for the specified file then
      // we'll queue it for processing and deliver a waiting waveform, already put in cache
      deliverOrQueue(listener, track, waveform);
    };

    fetchSongWaveformFromCacheOrDb(track, waveformListener);
  }

  /**
   * A null waveform means neither the map nor Realm produced one.
   */
  private void deliverOrQueue(CompletionListener<SongWaveform> waveformListener,
                              MediaQueue.MediaQueueItem track, SongWaveform waveform) {
    if (waveform == null) {
      Timber.i("queueWaveformWork - queuing track.hash=%s", track.getKey());
      // Caching this entry before enqueueing lets the service's task find it under the same
      // cacheKey and reuse the same object.
      final SongWaveform updatedWaveform = SongWaveform.createInWaitingState(track);

      // put (on waiting status) in cache first...
      cache.put(cacheKey(track.getKey()), updatedWaveform);

      // queue the processor task and
      WaveformDataProcessorService.enqueue(context, track);

      // return to listener with the (waiting) waveform
      waveformListener.onComplete(updatedWaveform);
    } else {
      waveformListener.onComplete(waveform);
    }
  }

  /**
   * Only persists to Realm; the in-memory map is left as it is.
   */
  public void putWaveform(final TrackHash hash, final SongWaveform waveform) {
    Timber.i("putSongWaveform - hash=%s, waveform=%s", hash, waveform);
    executor.submit(() -> saveWaveformToDb(waveform, hash));
  }

  private void saveWaveformToDb(SongWaveform waveform, final TrackHash hash) {
    final String serializedWaveform = serialize(waveform);
    // A failed serialization skips the write entirely.
    if (serializedWaveform == null) return;

    // Each call opens its own Realm instance on the executor thread and closes it when the block
    // ends.
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.beginTransaction();
      try {
        // Every save creates a new row; nothing here looks up or replaces an earlier row for the
        // same hash.
        QueueEntry queueEntry = realm.createObject(QueueEntry.class);
        queueEntry.a(hash.size);
        queueEntry.b(hash.duration);
        queueEntry.a(serializedWaveform);
      } catch (Throwable t) {
        // roll back the transaction before rethrowing
        realm.cancelTransaction();
        throw t;
      }
      // Reached only when all the row updates succeeded, because the catch block rethrows.
      realm.commitTransaction();
    }
    Timber.d("putSongWaveform - saved in DB - serializedWaveform=%s", abbreviate(serializedWaveform));
  }

  private void fetchSongWaveformFromCacheOrDb(
      final MediaQueue.MediaQueueItem track, final CompletionListener<SongWaveform> listener) {
    Timber.d("fetchSongWaveformFromCacheOrDb - track.hash=%s", track.getKey());
    final String cacheKey = cacheKey(track.getKey());
    // A hit, including a waiting-state entry, is delivered at once, and Realm is not queried.
    final SongWaveform cachedWaveform = cache.get(cacheKey);
    if (cachedWaveform != null) {
      Timber.d("fetchSongWaveformFromCacheOrDb - found on cache!");
      listener.onComplete(cachedWaveform);
    } else {
      Timber.d("fetchSongWaveformFromCacheOrDb - not found on cache, querying db");
      executor.submit(() -> {
        final SongWaveform dbWaveform;
        try (Realm realm = Realm.getDefaultInstance()) {
          final TrackHash hash = track.getKey();
          final QueueEntry queueEntry = realm.where(QueueEntry.class)
              .equalTo("mediaStoreHashSize", hash.size)
              .equalTo("mediaStoreHashDuration", hash.duration).findFirst();
          // The row is matched by both hash fields; an invalid or absent row is treated the same
          // as no stored waveform.
          if (queueEntry != null && RealmObject.isValid(queueEntry)) {
            dbWaveform = deserialize(queueEntry.d());
          } else {
            dbWaveform = null;
          }
        }

        // Only decoded waveforms are cached, so a corrupt row is retried from Realm on the next
        // fetch.
        if (dbWaveform != null) {
          // save in cache (this will be delivered when user requests for the same file)
          Timber.i("fetchSongWaveformFromCacheOrDb - deserialized successfully, putting in cache!");
          cache.put(cacheKey, dbWaveform);
        } else {
          Timber.w("fetchSongWaveformFromCacheOrDb - no deserialized waveform available");
        }
        // Posted even when null, so the listener always gets exactly one callback on this path.
        handler.post(() -> notifyListener(listener, dbWaveform));
      });
    }
  }

  private static void notifyListener(
      CompletionListener<SongWaveform> listener, SongWaveform dbWaveform) {
    listener.onComplete(dbWaveform);
  }

  /**
   * Returns null when the JSON cannot be parsed, which callers treat like a missing row, so the
   * track gets queued for processing again.
   */
  private SongWaveform deserialize(String waveformJSON) {
    try {
      return gson.fromJson(waveformJSON, SongWaveform.class);
    } catch (JsonParseException e) {
      Timber.i(e, "deserialize - fromJson failed - waveformJSON=%s", abbreviate(waveformJSON));
      return null;
    }
  }

  /**
   * Returns null on failure instead of throwing, and saveWaveformToDb relies on that.
   */
  private String serialize(SongWaveform songWaveform) {
    try {
      String serializedWaveform = gson.toJson(songWaveform);
      if (serializedWaveform == null) {
        throw new JsonIOException("object serialized to null");
      }
      return serializedWaveform;
    } catch (JsonIOException e) {
      Timber.i(e, "serialize - toJson failed - waveform=%s", songWaveform);
      return null;
    }
  }

  /**
   * A value of -1 is shown as "NA", so size 1024 with duration 3000 gives "s:1024;d:3000", and
   * size -1 with the same duration gives "s:NA;d:3000".
   */
  public static String cacheKey(TrackHash trackHash) {
    return String.format("s:%s;d:%s",
        trackHash.size != -1 ? trackHash.size : NOT_AVAILABLE,
        trackHash.duration != -1 ? trackHash.duration : NOT_AVAILABLE);
  }

  private static final String NOT_AVAILABLE = "NA";

  /**
   * Keeps log lines short: "abcdefghijklmno" becomes "abcdefghij", and a null input becomes the
   * string "null".
   */
  private static String abbreviate(String str) {
    return String.valueOf(str != null ? str.substring(0, Math.min(10, str.length())) : null);
  }
}

package net.ralvivik.riffplayer.data;

import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import java.util.Map;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.component.AppComponent;
import net.ralvivik.riffcommon.medialib.TrackHash;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.infra.TaskTrackingService;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.waveform.WaveformProcessor;

/**
 * Service that runs the {@link WaveformProcessor} for the songs queued through
 * {@link #enqueue(Context, MediaQueue.MediaQueueItem)} and stores the resulting waveforms
 * in the {@link WaveformCache}.
 */
public class WaveformDataProcessorService extends TaskTrackingService {
  public static final String EXTRA_SONG_UUID = "net.exampledev.riffplayer.extra.SONG_UUID";
  public static final String EXTRA_SONG_URI = "net.exampledev.riffplayer.extra.SONG_URI";
  public static final String EXTRA_SONG_DURATION_MS = "net.exampledev.riffplayer.extra.SONG_DURATION_MS";
  public static final String EXTRA_TRACK_HASH_SIZE = "net.exampledev.riffplayer.extra.EXTRA_TRACK_HASH_SIZE";
  public static final String EXTRA_TRACK_HASH_DURATION = "net.exampledev.riffplayer.extra.EXTRA_TRACK_HASH_DURATION";

  /*package*/ WaveformCache cache;
  /** For finishing work, pairs songUuid -> taskId. */
  /*package*/ final Map<String, Integer> taskIds = new ArrayMap<>();

  /**
   * The track's URI and key must be non-null, since both are dereferenced here. The five extras
   * are read back in handleTask.
   */
  public static void enqueue(Context context, MediaQueue.MediaQueueItem track) {
    final Intent intent = new Intent(context, WaveformDataProcessorService.class);
    intent.putExtra(EXTRA_SONG_UUID, track.getId());
    intent.putExtra(EXTRA_SONG_URI, track.getUri().toString());
    intent.putExtra(EXTRA_SONG_DURATION_MS, track.getDuration());
    intent.putExtra(EXTRA_TRACK_HASH_SIZE, track.getKey().size);
    intent.putExtra(EXTRA_TRACK_HASH_DURATION, track.getKey().duration);
    context.startService(intent);
  }

  @Override public final void handleComponent(AppComponent appComponent) {
    // Only the player's own component subtype can inject this service. Any other component fails
    // the check before the cast.
    Preconditions.checkArgument(appComponent instanceof net.ralvivik.riffplayer.di.AppComponent, null);
    ((net.ralvivik.riffplayer.di.AppComponent) appComponent).inject(this);
  }

  @Override public final void handleTask(final Intent intent, final int taskId) {
    final String songUuid = intent.getStringExtra(EXTRA_SONG_UUID);
    final String songUri = intent.getStringExtra(EXTRA_SONG_URI);
    // A duration of 0 counts as missing, so zero-length songs are rejected as invalid.
    final int songDurationMs = intent.getIntExtra(EXTRA_SONG_DURATION_MS, 0);
    // Integer.MAX_VALUE marks a missing hash field. A real size or duration equal to it would also
    // be rejected.
    final int hashSize = intent.getIntExtra(EXTRA_TRACK_HASH_SIZE, Integer.MAX_VALUE);
    final int hashDuration = intent.getIntExtra(EXTRA_TRACK_HASH_DURATION, Integer.MAX_VALUE);
    if (songUuid == null || songUri == null || songDurationMs == 0 ||
        hashSize == Integer.MAX_VALUE || hashDuration == Integer.MAX_VALUE) {
      Timber.e("onStartTask - invalid request "
          + "(songUuid=%s, songUri=%s, songDurationMs=%d, hashSize=%d, hashDuration=%d)",
          songUuid, songUri, songDurationMs, hashSize, hashDuration);
      // Invalid requests still pass their task id to stopSelfIfDone before returning.
      stopSelfIfDone(taskId);
      return;
    }

    // track the task ID associated with each song UUID, so the task can be finished
    // once the work for that song is complete
    taskIds.put(songUuid, taskId);

    final TrackHash trackHash = new TrackHash(hashSize, hashDuration);
    Timber.d("onStartWork - songUuid=%s, songUri=%s", songUuid, songUri);

    // reuse the waveform put in cache when the work was queued, if it's still there
    final SongWaveform waveform;
    // The key must match WaveformCache.cacheKey so that both sides share the waiting entry.
    SongWaveform existingWaveform = cache.cache.get(WaveformCache.cacheKey(trackHash));
    if (existingWaveform != null) {
      waveform = existingWaveform;
    } else {
      // The LruCache holds 50 entries, so eviction can also drop the entry before the task runs.
      Timber.i("Couldn't find waveform in cache, mostly likely this is a redelivered intent");

      // otherwise create the waveform in the waiting state
      waveform = SongWaveform.createInWaitingState(songUuid, songUri, songDurationMs);

      // then, put waveform (on waiting state currently) in cache
      cache.cache.put(WaveformCache.cacheKey(trackHash), waveform);
    }

    // trigger the processor; the listener stores the result and finishes the task
    BaseApplication.getComponent()
        .getWaveformProcessor()
        .process(waveform, new WaveformProcessor.CompletionListener() {
          @Override public void onComplete(SongWaveform completedWaveform) {
            Timber.d("onStartWork - WaveformProcessor.CompletionListener::onComplete - completedWaveform=%s",
                completedWaveform);
            // The waveform is finished before it is persisted, so the saved JSON reflects the
            // completed state.
            completedWaveform.finish();
            // putWaveform only writes to Realm on the executor. The in-memory entry is not
            // replaced here.
            WaveformDataProcessorService.this.cache.putWaveform(trackHash, completedWaveform);

            // The id is looked up by UUID at completion time, not taken from the captured taskId.
            final Integer taskId = taskIds.get(songUuid);
            if (taskId == null) {
              Timber.e("workComplete - can't find taskId for songUuid=%s", songUuid);
              return;
            }
            stopSelfIfDone(taskId);
          }

          @Override public void onError(SongWaveform failedWaveform, WaveformProcessor.ProcessingException ex) {
            Timber.e(ReportedException.newWithCause(ex, "processing failed - completedWaveform=%s", failedWaveform));

            // if waveform processing failed for any reason, better remove the entry from cache
            // rather than keeping it forever in the 'waiting' state
            WaveformDataProcessorService.this.cache.cache.remove(WaveformCache.cacheKey(trackHash));

            final Integer taskId = taskIds.get(songUuid);
            if (taskId == null) {
              Timber.e("workComplete - can't find taskId for songUuid=%s", songUuid);
              return;
            }
            stopSelfIfDone(taskId);
          }
        });
  }
}

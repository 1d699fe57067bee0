/*
 * Background service that builds and stores a waveform for each song request. start() packs the
 * song id, URI and duration into an intent; handleTask() checks them, gets or creates the cached
 * waveform, and runs a new WaveformProcessor. On success the waveform is finished and saved to the
 * repository; on failure it is dropped from the cache. Both outcomes look up the task id by song
 * id and stop that task.
 */
package net.ralvivik.riffstudio.waveform;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import java.util.Map;

import net.ralvivik.riffcommon.component.AppComponent;
import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;
import net.ralvivik.riffstudio.data.WaveformRepository;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.infra.TaskTrackingService;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public class WaveformService extends TaskTrackingService {
    public WaveformService() {super();}


    // DI
    WaveformCache waveformCache;
    WaveformRepository songRepository;
    Analytics analytics;
    /**
     * Maps songUuid to task id, so the asynchronous callbacks, which only know the song, can stop
     * the right task. A second request for the same song replaces the stored id.
     */
    Map<String, Integer> taskIds;

    /**
     * The extra keys written here must match the ones read in handleTask().
     */
    public static void start(Context appContext, MediaQueueItem item) {
        Intent asyncProcessingIntent = new Intent(appContext, WaveformService.class);

        asyncProcessingIntent.putExtra("net.sampledev.riffstudio.extra.SONG_UUID", item.getId());
        asyncProcessingIntent.putExtra("net.sampledev.riffstudio.extra.SONG_URI", item.getUri().toString());
        asyncProcessingIntent.putExtra("net.sampledev.riffstudio.extra.SONG_DURATION_MS", item.getDuration());

        appContext.startService(asyncProcessingIntent);
    }

    @Override
    public final void handleComponent(AppComponent appComponent) {
        appComponent.injectWaveformCallback(this);
    }

    @Override
    public void onCreate() {
        logging.core.Logger.debug("onCreate");
        super.onCreate();
        // songRepository must already be injected when open() runs, so injection has to happen
        // during or before super.onCreate().
        taskIds = new ArrayMap<>();
        songRepository.open();
    }

    @Override
    public void onDestroy() {
        logging.core.Logger.debug("onDestroy");
        super.onDestroy();
        songRepository.close();
    }

    @Override
    public final void handleTask(Intent taskIntent, int taskId) {
        final String songUuid = taskIntent.getStringExtra("net.sampledev.riffstudio.extra.SONG_UUID");
        String songUri = taskIntent.getStringExtra("net.sampledev.riffstudio.extra.SONG_URI");
        int songDurationMs = taskIntent.getIntExtra("net.sampledev.riffstudio.extra.SONG_DURATION_MS", 0);

        // A duration of 0 is treated as missing, because getIntExtra returns 0 when the extra is
        // absent.
        if (songUuid == null || songUri == null || songDurationMs == 0) {
            logging.core.Logger.error(
                    "onStartTask - invalid request (songUuid=%s, songUri=%s, songDurationMs=%d)",
                    songUuid, songUri, songDurationMs
            );
            stopSelfIfDone(taskId);
            return;
        }

        // Create the the task-id mapping so we don't lose it on the asynchronic callback
        taskIds.put(songUuid, taskId);

        logging.core.Logger.debug("onStartWork - songUuid=%s, songUri=%s", songUuid, songUri);


        // A waveform already in the cache is reused, so the processor fills that same object.
        SongWaveform waveform = waveformCache.get(songUuid);
        // Not in the cache: create a fresh waveform for this request
        if (waveform == null) {
            logging.core.Logger.warn(
                    "Couldn't find waveform in cache, mostly likely this is a redelivered intent"
            );
            waveform = SongWaveform.createInWaitingState(songUuid, songUri, songDurationMs);
            waveformCache.put(waveform);
        }

        // Gets a new processor for each task, so its one-request-at-a-time check does not block
        // other songs.
        WaveformProcessor processor = createComponent().getWaveformProcessor();
        processor.process(waveform, new WaveformProcessor.CompletionListener() {
            @Override public final void onComplete(SongWaveform completedWaveform) {
                logging.core.Logger.debug(
                        "onStartWork - WaveformProcessor.CompletionListener::onComplete"
                            + " - completedWaveform=%s",
                        completedWaveform
                );
                analytics.logEventWithResult("gpe_infra_waveformProcessingJob", "success");
                // The waveform is finished before it is saved, so the repository stores it in its
                // final state.
                completedWaveform.finish();
                songRepository.putSongWaveform(completedWaveform);
                Integer taskId = taskIds.get(songUuid);
                if (taskId == null) {
                    logging.core.Logger.error("workComplete - can't find taskId for songUuid=%s", songUuid);
                } else {
                    stopSelfIfDone(taskId);
                }
            }

            @Override
            public final void onError(SongWaveform errronousWaveform, WaveformProcessor.ProcessingException cause) {
                logging.core.Logger.report(
                        ReportedException.newWithCause(
                                cause,
                                "processing failed - completedWaveform=%s",
                                errronousWaveform
                        )
                );
                // The failed waveform is removed from the cache, so a later request for the song
                // starts from a new waiting-state waveform.
                analytics.logEventWithResult("gpe_infra_waveformProcessingJob", "failure");
                // remove it from the cache
                waveformCache.waveforms.remove(songUuid);
                Integer taskId = taskIds.get(songUuid);
                if (taskId == null) {
                    logging.core.Logger.error("workComplete - can't find taskId for songUuid=%s", songUuid);
                } else {
                    stopSelfIfDone(taskId);
                }
            }
        });

    }
}

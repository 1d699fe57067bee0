/*
 * Multi-level amplitude waveform for one song, filled one sample at a time. It keeps
 * SAMPLING_LEVELS zoom levels whose rate doubles from level to level (1, 2 and 4 samples per
 * second), and each level's array is sized from the track duration. writeNextSample appends to the
 * finest level, averages completed pairs down into coarser levels, tracks each level's maximum and
 * tells a weakly held listener. finish() pads the finest level with zeros and sets FINISHED. A
 * waveform whose durationMs still holds the no-duration marker counts as old and gets replaced.
 */
package net.ralvivik.riffstudio.data.models;

import android.support.annotation.IntDef;

import timber.log.Timber;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Random;

import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public class SongWaveform {

    public interface OnNewSampleAvailableListener {

        public void onNewMaxLevelSampleAvailable(int sampleIndex);
    }

    /**
     * One level of detail. samples holds one value per 1000/samplesPerSecond ms of track.
     * nextSampleIdxToFill is the write cursor. maxSampleValueIdx points at the largest value
     * written so far and is 0 until a larger value arrives.
     */
    public static class ZoomLevelBlob {

        public int zoomLevelIdx;
        public int samplesPerSecond;
        public float[] samples;
        public int maxSampleValueIdx;
        public int nextSampleIdxToFill;

        /**
         * For example, level 2 of a 1001 ms track gets 4 samples per second and 5 slots.
         */
        ZoomLevelBlob(int zoomLevelIdx, int trackDurationMs) {
            this.zoomLevelIdx = zoomLevelIdx;
            this.samplesPerSecond = calcSamplesPerSecond(zoomLevelIdx);
            int numSamples = calcSampleCount(samplesPerSecond, trackDurationMs);
            this.samples = new float[numSamples];
        }
    }

    public static final int SAMPLING_LEVELS = 3;

    public String songUuid;
    public String songUri;
    /**
     * The no-duration marker stays here only when the no-arg constructor is used and nothing
     * overwrites the field, as when Gson builds an instance from stored JSON with no durationMs.
     * isOld() then reports true.
     */
    public int durationMs = NO_DURATION_MS_VALUE;
    /**
     * Stored in place of any duration of 0 or below, which gives every level a zero-length array.
     */
    public final static int INVALID_DURATION = 0;
    private static final int NO_DURATION_MS_VALUE = -3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WAITING, PROCESSING, FINISHED})
    @interface State {}

    public static final int WAITING = 0;
    public static final int PROCESSING = 1;
    public static final int FINISHED = 2;
    public int state = WAITING;

    public ZoomLevelBlob[] zoomLevelBlobs;

    public SongWaveform() {}

    private SongWaveform(String songUuid, String songUri, int durationMs) {
        this.songUuid = songUuid;
        this.songUri = songUri;
        this.durationMs = isDurationInvalid(durationMs) ? INVALID_DURATION : durationMs;
        this.state = WAITING;
        initZoomLevelBlobs();
    }

    public static SongWaveform createInWaitingState(
            MediaQueueItem track) {
        // Logs a reported error for a non-positive duration but still builds the waveform. The
        // constructor then stores INVALID_DURATION.
        if (track.getDuration() <= 0) {
            Timber.e(ReportedException.newFormatted("creating waveform in waiting state I " +
                    "for track with invalid duration = %d", track.getDuration()));
        }
        return new SongWaveform(track.getId(), track.getUri().toString(), track.getDuration());
    }

    public static SongWaveform createInWaitingState(String songUuid, String songUri,
                                                    int durationMs) {
        if (durationMs <= 0) {
            Timber.e(ReportedException.newFormatted("creating waveform in waiting state II " +
                    "for track with invalid duration = %d", durationMs));
        }
        return new SongWaveform(songUuid, songUri, durationMs);
    }

    public static SongWaveform createRandomWaveform() {
        // A 30000 ms track gives level 0, the coarsest level, 30 slots. Only that level is filled,
        // with random values in the range 0 to 1, and its cursor is set to full.
        SongWaveform waveform = new SongWaveform("fakeUuid", "fakeUri", 30000);
        Random random = new Random();
        for (int i = 0, l = waveform.zoomLevelBlobs[0].samples.length; i < l; i++) {
            waveform.zoomLevelBlobs[0].samples[i] = random.nextFloat();
        }
        waveform.zoomLevelBlobs[0].nextSampleIdxToFill =
                waveform.zoomLevelBlobs[0].samples.length;
        waveform.state = FINISHED;
        return waveform;
    }

    public void reInitWithDuration(int newDurationMs) {
        // Only a WAITING waveform may be resized, because resizing rebuilds the arrays and drops
        // any samples already written.
        if (state != WAITING) {
            // shouldn't be called unless state is WAITING
            throw new IllegalStateException("can't re-init unless it's still WAITING");
        }
        // Stores the value as given, without the change of non-positive values to 0 that the
        // constructor applies.
        this.durationMs = newDurationMs;
        initZoomLevelBlobs();
    }

    private void initZoomLevelBlobs() {
        zoomLevelBlobs = new ZoomLevelBlob[SAMPLING_LEVELS];
        for (int i = 0; i < SAMPLING_LEVELS; i++) {
            zoomLevelBlobs[i] = new ZoomLevelBlob(i, durationMs);
        }
    }

    public static boolean isOld(SongWaveform waveform) {
        return waveform.durationMs == NO_DURATION_MS_VALUE;
    }

    private static boolean isDurationInvalid(int durationMs) {
        return durationMs <= 0;
    }

    public boolean isDurationInvalid() {
        return isDurationInvalid(durationMs);
    }

    private static int calcSamplesPerSecond(int zoomLevelIdx) {
        // 2 to the power of the level index: levels 0, 1 and 2 give 1, 2 and 4 samples per second.
        return (int) Math.pow(2, zoomLevelIdx);
    }

    private static int calcSampleCount(int samplesPerSecond, int trackDurationMs) {
        final float sampleDurationMs = 1000.0f / samplesPerSecond;
        // Rounds up so a partial last interval still gets a slot. For 1001 ms at 4 per second,
        // 1001 / 250 = 4.004, which gives 5.
        return (int) Math.ceil(trackDurationMs / sampleDurationMs);
    }

    public ZoomLevelBlob getMaxLevelBlob() { // maximum detail
        // The highest index holds the finest level, 4 samples per second with three levels.
        return zoomLevelBlobs[zoomLevelBlobs.length - 1];
    }

    public void writeNextSample(float value) {
        ZoomLevelBlob maxLevelBlob = getMaxLevelBlob();
        // stop writing if capacity overflow
        if (maxLevelBlob.nextSampleIdxToFill >= maxLevelBlob.samples.length) {
            Timber.d("Can't write more than maxLevelBlob.samples.length=%d float values",
                    maxLevelBlob.samples.length);
            return;
        }
        // write max zoom level
        int maxLevelIdx = maxLevelBlob.nextSampleIdxToFill;
        maxLevelBlob.nextSampleIdxToFill++;
        maxLevelBlob.samples[maxLevelIdx] = value;
        // track max value
        if (value > maxLevelBlob.samples[maxLevelBlob.maxSampleValueIdx]) {
            maxLevelBlob.maxSampleValueIdx = maxLevelIdx;
        }
        // write remaining zoom levels in cascade mode
        ZoomLevelBlob upperZoomBlob;
        ZoomLevelBlob lowerZoomBlob;
        int upperBlobSampleIdx = maxLevelIdx;
        // Repeats while the index just written is odd, meaning it completes a pair. Each pass
        // averages that pair into the next coarser level and then works with the coarser index.
        // For example, writing finest index 3 puts the average of slots 2 and 3 into level 1 index
        // 1. That index is odd, so the average of level 1 slots 0 and 1 goes into level 0 index 0.
        // Writing finest index 1 stops after level 1, because index 0 is even.
        for (int lowerBlobIdx = zoomLevelBlobs.length - 2; lowerBlobIdx >= 0
                && upperBlobSampleIdx % 2 == 1; lowerBlobIdx--) {
            // compute middle point of upper level
            upperZoomBlob = zoomLevelBlobs[lowerBlobIdx + 1];
            lowerZoomBlob = zoomLevelBlobs[lowerBlobIdx];
            float middle = (upperZoomBlob.samples[upperBlobSampleIdx - 1]
                    + upperZoomBlob.samples[upperBlobSampleIdx]) / 2;
            int lowerBlobSampleIdx = lowerZoomBlob.nextSampleIdxToFill;
            lowerZoomBlob.nextSampleIdxToFill++;
            lowerZoomBlob.samples[lowerBlobSampleIdx] = middle;
            if (lowerZoomBlob.samples[lowerBlobSampleIdx]
                    > lowerZoomBlob.samples[lowerZoomBlob.maxSampleValueIdx]) {
                lowerZoomBlob.maxSampleValueIdx = lowerBlobSampleIdx;
            }
            // prepare for next iteration
            upperBlobSampleIdx = lowerBlobSampleIdx;
        }
        // The listener hears the finest-level index only after every level has been updated.
        notifyNewMaxLevelSampleAvailable(maxLevelIdx);
    }

    public void finish() {
        // flush ending incomplete portion of maxLevelBlob with silence
        ZoomLevelBlob maxLevelBlob = getMaxLevelBlob();
        // Pads through writeNextSample, so the zeros also cascade into coarser levels and the
        // listener hears about each one.
        for (int i = maxLevelBlob.nextSampleIdxToFill, l = maxLevelBlob.samples.length;
                i < l; i++) {
            writeNextSample(0);
        }
        // Every cursor is then set to full. This includes coarser levels whose last slot no
        // cascade reached, for example when the finest level has an odd count; that slot keeps its
        // initial 0.
        for (ZoomLevelBlob zoomBlob : zoomLevelBlobs) {
            zoomBlob.nextSampleIdxToFill = zoomBlob.samples.length;
        }
        state = FINISHED;
    }

    @Override
    public String toString() {
        return String.format("SongWaveform(songUuid=%s, state=%s)", songUuid,
                getStateString(state));
    }

    /**
     * Any value other than WAITING or PROCESSING prints as FINISHED.
     */
    private static String getStateString(@State int state) {
        switch (state) {
            case WAITING:
                return "WAITING";
            case PROCESSING:
                return "PROCESSING";
            default:
                return "FINISHED";
        }
    }

    /**
     * Held weakly so the waveform does not keep the listener alive. Marked transient, so Gson and
     * Java serialization skip it.
     */
    transient private WeakReference<OnNewSampleAvailableListener> listenerRef;

    public void setNewValueAvailableListener(OnNewSampleAvailableListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    private void notifyNewMaxLevelSampleAvailable(int sampleIndex) {
        if (listenerRef != null) {
            OnNewSampleAvailableListener listener = listenerRef.get();
            if (listener != null) {
                listener.onNewMaxLevelSampleAvailable(sampleIndex);
            } else {
                // Once the listener has been collected, the reference is dropped so later
                // notifications skip the lookup.
                listenerRef = null;
            }
        }
    }

}

/*
 * Turns a waveform that is still being filled into bar heights for drawing, fading each new sample
 * in and easing the scale when the loudest sample changes. The waveform's sample callback only
 * posts the index to a main-looper handler; the handler stamps the arrival time, raises the count
 * of handled samples and tracks the current and previous peak. getBarHeight reads those fields
 * with a caller-supplied nanoTime. While the waveform's duration is invalid the sampler reports
 * zero samples, and its first handled message creates the timestamps and tells the width listener
 * that getTotalWidth has changed.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform;

import android.animation.TimeInterpolator;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.models.SongWaveform;

/**
 * Provides the animated bar heights of a song's waveform.
 */
public final class WaveformSampler implements SongWaveform.OnNewSampleAvailableListener {


    /**
     * Called on the main thread when the first sample arrives after construction with an invalid
     * duration, because the sample count and total width stop being zero at that point.
     */
    public interface OnWidthChangedListener {
        void onWaveformWidthChanged();
    }


    /**
     * Shared by the one-second sample fade and the quarter-second peak blend in getBarHeight.
     */
    private static final TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    static final long oneSecondNanos = TimeUnit.SECONDS.toNanos(1);
    private static final long quarterSecondNanos = TimeUnit.MILLISECONDS.toNanos(250);

    public final SongWaveform waveform;
    public final int waveformHeight;

    /**
     * All derived from one resource unit: slot is two units and stride three, and an odd unit
     * gives the extra pixel to the left half, e.g. unit 3 gives slot 6, left 2, right 1 and stride
     * 9.
     */
    public final int barUnit, barSlot, barLeftWidth, barRightWidth, barStride;

    public int barAreaHeight;
    public int viewHeight;
    public int scrollX;
    public int maxBarHeight;

    public int selectedIndex;
    /**
     * One entry per max-level sample, whatever the zoom; null until resetSampleState runs, which
     * makes getBarHeight skip animation.
     */
    long[] lastUpdateNanos;  // for calculating interpolation progress of new samples
    /**
     * Only grows, to one past the highest index the handler has stamped; bars mapping at or beyond
     * it report -2 even if the waveform has filled them.
     */
    private int handledSampleCount; // max-level samples filled before construction or already handled

    boolean needsRefresh;

    /**
     * Also fixes the bar-to-time multiplier 1 << (2 - zoomIndex), i.e. 4, 2 or 1 max-level samples
     * per bar.
     */
    private int zoomIndex; // 0-2
    /**
     * Both index the current zoom level's samples, not the max-level timestamps.
     */
    private int peakIdx, prevPeakIdx; // for consistent interpolation when a new peak is found

    private boolean awaitingWidth;
    OnWidthChangedListener widthListener;
    private final WaveformHandler handler;

    public WaveformSampler(SongWaveform waveform, Resources res) {
        handler = new WaveformHandler(this);
        this.waveform = waveform;

        waveformHeight = res.getDimensionPixelSize(R.dimen.waveform_height);
        barUnit   = res.getDimensionPixelSize(R.dimen.waveform_sample_bar_unit);
        barSlot   = barUnit * 2;
        barLeftWidth  = (int) Math.ceil( barUnit/2.f);
        barRightWidth = (int) Math.floor(barUnit/2.f);
        barStride = barSlot + barUnit;

        // Timestamps are deferred to the first handled sample, and until then getSampleCount
        // returns 0.
        if (waveform.isDurationInvalid()) {
            awaitingWidth = true;
        }
        else {
            resetSampleState();
            // Samples filled before construction count as handled and keep a zero timestamp
            // instead of being stamped by a message.
            handledSampleCount = waveform.getMaxLevelBlob().nextSampleIdxToFill;
        }

        // In state 2 no listener is registered, so no messages arrive and handledSampleCount keeps
        // its constructed value.
        if (waveform.state != 2) {
            waveform.setNewValueAvailableListener(this);
        }
    }

    private void resetSampleState() {
        lastUpdateNanos = createTimestamps(waveform);
        // Starting both peaks at the same index makes the peak blend a no-op until the handler
        // sees a different peak.
        peakIdx = prevPeakIdx = currentBlob().maxSampleValueIdx;
    }

    private SongWaveform.ZoomLevelBlob currentBlob() {
        return waveform.zoomLevelBlobs[zoomIndex];
    }

    public final int getSampleCount() {
        // number of samples at the current zoom level, 0 while the duration is still invalid
        return awaitingWidth ? 0 : waveform.zoomLevelBlobs[zoomIndex].samples.length;
    }

    /** @return the drawn width of the waveform in pixels **/
    public final int getTotalWidth() {
        // For example 200 samples at a stride of 9 give 1800 pixels.
        return getSampleCount() * barStride;
    }

    /**
     * Example: previous peak 0.5, new peak 1.0 stamped 125 ms ago gives an interpolated 0.5 and a
     * blended peak of 0.75, so a fully faded-in sample of 0.6 returns 0.8.
     */
    public final float getBarHeight(int sampleIdx, long now) {
        // returns the bar height relative to the current peak sample, or -2 if not filled yet

        if (waveform.state == 0) {
            return -2F;
        }
        final SongWaveform.ZoomLevelBlob targetBlob   = currentBlob();
        final SongWaveform.ZoomLevelBlob maxLevelBlob = waveform.getMaxLevelBlob();

        if (lastUpdateNanos == null) {
            // no timestamps set up, so no animation
            return targetBlob.samples[sampleIdx] / targetBlob.samples[targetBlob.maxSampleValueIdx];
        }

        // Maps a bar to the max-level sample whose timestamp it uses: at zoomIndex 0 bar 5 maps to
        // 20, at zoomIndex 2 it stays 5.
        int time_sampleIdx = sampleIdx * (1 << 2 - zoomIndex);
        // The bar must be filled in the waveform and also stamped by the handler, so a bar never
        // draws before its fade has a start time.
        if (time_sampleIdx >= maxLevelBlob.nextSampleIdxToFill || time_sampleIdx >= handledSampleCount) return -2F; // not available yet

        long  timeElapsed_sample = now - lastUpdateNanos[time_sampleIdx];
        // Elapsed time is clamped to one second, so the fraction stays within 0 to 1 and the bar
        // fades in over that second.
        float interpolationFactor_sample = interpolator.getInterpolation(
                (float) (timeElapsed_sample >= oneSecondNanos ? oneSecondNanos : timeElapsed_sample) / oneSecondNanos);

        // The peak's own arrival time drives a 250 ms blend from the previous peak's value to the
        // new one.
        int time_peakSampleIdx = peakIdx * (1 << 2 - zoomIndex);
        long  timeElapsed_peakSample = now - lastUpdateNanos[time_peakSampleIdx];
        float interpolationFactor_peakSample = interpolator.getInterpolation(
                (float) (timeElapsed_peakSample >= quarterSecondNanos ? quarterSecondNanos : timeElapsed_peakSample) / quarterSecondNanos);

        final float previousPeakValue = targetBlob.samples[prevPeakIdx];
        final float newPeakValue      = previousPeakValue +
                (targetBlob.samples[peakIdx] - previousPeakValue) * interpolationFactor_peakSample;
        // While a louder peak blends in, the divisor moves from the old peak to the new one, so
        // existing bars shrink over 250 ms instead of jumping.
        return targetBlob.samples[sampleIdx] * interpolationFactor_sample / newPeakValue;
    }

    public final void setZoomLevel(int zoomLevel) {
        if (zoomLevel <= 0 || zoomLevel > 3) {
            throw new IllegalArgumentException("zoomLevel needs to be 1..3");
        }
        zoomIndex = zoomLevel - 1;
        // Both peaks reset to the new level's maximum so no blend runs across levels; the shared
        // timestamps are kept.
        peakIdx = prevPeakIdx = currentBlob().maxSampleValueIdx;
    }


    /**
     * Sized by the max-level blob so one array serves every zoom level through the bar-to-time
     * mapping.
     */
    private static long[] createTimestamps(SongWaveform waveform) {
        return new long[waveform.getMaxLevelBlob().samples.length];
    }

    @Override
    public final void onNewMaxLevelSampleAvailable(int sampleIdx) {
        // arg1 carries the max-level index; handleMessage runs on the main looper, so the
        // sampler's fields only change on the main thread.
        handler.sendMessage(handler.obtainMessage(0, sampleIdx, 0));
    }

    static final class WaveformHandler extends Handler {

        /**
         * Weak so a queued message does not keep a dropped sampler reachable; messages for a
         * collected sampler are ignored.
         */
        private final WeakReference<WaveformSampler> sampler;

        WaveformHandler(WaveformSampler sampler) {
            // The main looper puts handleMessage on the same thread as the view code that reads
            // the sampler.
            super(Looper.getMainLooper());
            this.sampler = new WeakReference<>(sampler);
        }

        @Override
        public final void handleMessage(Message msg) {
            WaveformSampler sampler;
            if ((sampler = this.sampler.get()) == null) return;
            long now = System.nanoTime();

            int sampleIdx = msg.arg1;

            // The first handled sample finishes the setup the constructor skipped;
            // handledSampleCount starts at 0 in that case, so only samples stamped from then on
            // are drawn.
            if (sampler.awaitingWidth) {
                sampler.awaitingWidth = false;
                sampler.resetSampleState();
                if (sampler.widthListener != null) {
                    sampler.widthListener.onWaveformWidthChanged();
                }
            }
            // animate new times
            if (sampler.lastUpdateNanos != null && sampleIdx >= 0 && sampleIdx < sampler.lastUpdateNanos.length) {
                // Indices outside the timestamp array are neither stamped nor counted.
                sampler.lastUpdateNanos[sampleIdx] = now;
                // Raised only, so samples arriving out of order never lower the count.
                if (sampleIdx >= sampler.handledSampleCount) sampler.handledSampleCount = sampleIdx + 1;
            }

            SongWaveform.ZoomLevelBlob blob = sampler.currentBlob();
            int newPeakIdx = blob.maxSampleValueIdx;
            // a peak whose own message is still queued is taken up when that message is handled
            if (newPeakIdx * (1 << 2 - sampler.zoomIndex) >= sampler.handledSampleCount) return;

            // set previous peak if the new value (about to be drawn) is a new peak
            if (sampler.peakIdx != newPeakIdx) {
                // Keeping the old peak gives getBarHeight a value to blend from; repeated messages
                // with the same peak leave prevPeakIdx unchanged.
                sampler.prevPeakIdx = sampler.peakIdx;
            }
            sampler.peakIdx = newPeakIdx;
        }
    }
}

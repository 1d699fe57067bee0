/*
 * Renderer that takes decoded 16-bit PCM, turns each frame into one level, averages those levels
 * into buckets, and appends each full bucket to the SongWaveform. onOutputFormatChanged must run
 * first to set the frame size and bucket size. processOutputBuffer fills the buckets, and
 * onPlaybackSpeedChanged flushes the last partial bucket.
 */
package net.ralvivik.riffstudio.waveform;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.shared.renderer.PlaybackSpeedRenderer;

/**
 * Renderer that averages 16-bit PCM frames into buckets and writes them into a
 * {@link SongWaveform}.
 */
public final class WaveformRenderer extends PlaybackSpeedRenderer {

    // management
    private final SongWaveform waveform;

    // data
    private          int   channelCount;
    /**
     * Two bytes per 16-bit sample times the channel count. For stereo this is 4.
     */
    private          int   bytesPerFrame;
    /**
     * Number of frames averaged into one written sample. For example, 44100 Hz divided by a finest
     * level of 100 samples per second gives 441.
     */
    private          int   samplesPerBucket;
    private          float bucketSum;
    private          int   sampleOffset;
    private          int   bucketCount;

    public WaveformRenderer(SongWaveform waveform) {
        super(1.0f, 1.0f);
        this.waveform = waveform;
    }

    @Override
    public final void onOutputFormatChanged(MediaFormat format) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Assumes 16-bit PCM output whatever the format reports.
        bytesPerFrame = channelCount * 2;
        // one bucket per sample of the finest zoom level
        samplesPerBucket = sampleRate
                / waveform.zoomLevelBlobs[waveform.zoomLevelBlobs.length - 1].samplesPerSecond
                / 1;
    }

    @Override
    public final boolean processOutputBuffer(
            MediaCodec codec, ByteBuffer srcBuffer,
            int bufferIndex, int pos, long presentationTimeUs,
            boolean last
    ) {
        if (last) {
            releaseAndCountBuffer(codec, bufferIndex, true);
            return true;
        }

        // Only whole frames are read. Trailing bytes that don't make a full frame are dropped,
        // because the whole buffer is released afterwards.
        int frameCount = (srcBuffer.limit() - srcBuffer.position()) / bytesPerFrame;

        for (int k = sampleOffset % 1;
             k < frameCount; k++, sampleOffset++
                ) {
            float frameSamplesAccumulator = 0f;
            int frameStart = srcBuffer.position() + bytesPerFrame * k;
            // 16-bit little-endian samples, one per channel
            for (int i = 0; i < bytesPerFrame; i += 2) {
                int idx = frameStart + i;
                // The low byte is masked to 0 to 255, while the high byte keeps its sign when it
                // is shifted. For example, bytes FF FF give -256 | 255 = -1, so the result is a
                // signed value that, divided by 32768, falls in the range from -1 up to, but not
                // including, 1.
                int ls = srcBuffer.get(idx) & 0xFF;
                int ms = srcBuffer.get(idx + 1) << 8;
                int newVal = ms | ls;
                frameSamplesAccumulator += newVal / 32768f;
            }

            // The channels are averaged before the absolute value is taken, so equal and opposite
            // channels cancel to 0. Doubling then scales the level into the range 0 to 2.
            frameSamplesAccumulator = Math.abs(frameSamplesAccumulator / channelCount);
            frameSamplesAccumulator *= 2.0f;

            // Processing
            if (bucketCount == 0) {
                bucketSum = frameSamplesAccumulator;
                bucketCount++;
            } else if (bucketCount < samplesPerBucket) {
                bucketCount++;
                // Running mean, so no sum can overflow. For example, after levels 0.2 and 0.4: 0.2
                // + (0.4 - 0.2) / 2 = 0.3.
                bucketSum = bucketSum + (frameSamplesAccumulator - bucketSum) / bucketCount;
            } else {
                // A bucket is written only when the next frame arrives after it is full, and that
                // frame starts the new bucket. If samplesPerBucket is 0 or 1, every frame after
                // the first writes out the previous one.
                waveform.writeNextSample(bucketSum);
                bucketSum = frameSamplesAccumulator;
                bucketCount = 1;
            }
        }

        releaseAndCountBuffer(codec, bufferIndex, false);
        return true;
    }

    @Override
    public final void onPlaybackSpeedChanged() {
        // Write out the last partially filled bucket
        if (bucketCount > 0) {
            waveform.writeNextSample(bucketSum);
        }
        bucketCount = 0;
    }
}

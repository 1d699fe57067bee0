// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): a renderer that decodes through a MediaCodec. The source's PCM goes into the codec's output buffers as they come, in buffers of 4096 frames, each offered to processOutputBuffer.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.SampleStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class MediaCodecRenderer extends BaseRenderer {

    private static final int FRAMES_PER_BUFFER = 4096;
    /** A codec hands out the indexes of its few output buffers in turn. */
    private static final int OUTPUT_BUFFER_COUNT = 4;
    /** Buffers handed on per render call at most, so the player's Looper keeps turning. */
    private static final int MAX_BUFFERS_PER_RENDER = 16;

    protected DecoderCounters decoderCounters;

    private final MediaCodecSelector mediaCodecSelector;
    private MediaCodec codec;
    private ByteBuffer outputBuffer;
    private ByteBuffer pendingOutputBuffer;
    private long pendingPresentationTimeUs;
    private int outputIndex;
    private boolean outputStreamEnded;

    public MediaCodecRenderer(MediaCodecSelector mediaCodecSelector) {
        this.mediaCodecSelector = mediaCodecSelector;
    }

    protected abstract int supportsFormat(MediaCodecSelector mediaCodecSelector,
                                          DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                          Format format);

    protected abstract void configureCodec(MediaCodecInfo codecInfo, MediaCodec codec, Format format,
                                           MediaCrypto crypto);

    protected void onOutputFormatChanged(MediaFormat outputFormat) throws ExoPlaybackException {
    }

    /** Returns true when the buffer was released, false to have it offered again later. */
    protected abstract boolean processOutputBuffer(MediaCodec codec, ByteBuffer buffer, int bufferIndex,
                                                   int bufferFlags, long bufferPresentationTimeUs,
                                                   boolean shouldSkip) throws ExoPlaybackException;

    protected void renderToEndOfStream() throws ExoPlaybackException {
    }

    @Override
    protected void onEnabled(Format format) throws ExoPlaybackException {
        decoderCounters = new DecoderCounters();
        if (supportsFormat(mediaCodecSelector, null, format) != FORMAT_HANDLED) {
            throw ExoPlaybackException.createForRenderer(
                    new IllegalStateException("Format not handled: " + format.sampleMimeType), 0);
        }
        try {
            codec = MediaCodec.createDecoderByType(format.sampleMimeType);
        } catch (IOException e) {
            throw ExoPlaybackException.createForRenderer(e, 0);
        }
        configureCodec(new MediaCodecInfo(format.sampleMimeType), codec, format, null);
        codec.start();
        decoderCounters.decoderInitCount++;
        // Decoded output here is the source's own PCM read into this one buffer; the codec is
        // started but never fed or drained, unlike the real renderer, which queues samples into
        // codec input buffers and dequeues its output.
        outputBuffer = ByteBuffer.allocateDirect(FRAMES_PER_BUFFER * format.channelCount * 2)
                .order(ByteOrder.nativeOrder());
        // Called once from the input format at enable, where the real renderer calls it when the
        // codec reports a new output format.
        onOutputFormatChanged(format.getFrameworkMediaFormatV16());
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        SampleStream stream = getStream();
        for (int i = 0; i < MAX_BUFFERS_PER_RENDER && !outputStreamEnded; i++) {
            if (pendingOutputBuffer == null) {
                if (stream.isEnded()) {
                    outputStreamEnded = true;
                    renderToEndOfStream();
                    break;
                }
                long presentationTimeUs = getStreamOffsetUs() + stream.getPositionUs();
                // Buffers wait here until the clock reaches their time; the real audio renderer
                // decodes ahead of the position.
                if (presentationTimeUs > positionUs) {
                    break;
                }
                outputBuffer.clear();
                try {
                    stream.readData(outputBuffer);
                } catch (IOException e) {
                    throw ExoPlaybackException.createForSource(e);
                }
                outputBuffer.flip();
                pendingOutputBuffer = outputBuffer;
                pendingPresentationTimeUs = presentationTimeUs;
                // Counted here, not taken from dequeueOutputBuffer.
                outputIndex = (outputIndex + 1) % OUTPUT_BUFFER_COUNT;
            }
            if (!processOutputBuffer(codec, pendingOutputBuffer, outputIndex, 0, pendingPresentationTimeUs,
                    false)) {
                break;
            }
            pendingOutputBuffer = null;
        }
    }

    @Override
    public boolean isEnded() {
        return outputStreamEnded;
    }

    @Override
    protected void onPositionReset(long positionUs) throws ExoPlaybackException {
        pendingOutputBuffer = null;
        outputStreamEnded = false;
    }

    @Override
    protected void onDisabled() {
        pendingOutputBuffer = null;
        outputStreamEnded = false;
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
            decoderCounters.decoderReleaseCount++;
        }
    }
}

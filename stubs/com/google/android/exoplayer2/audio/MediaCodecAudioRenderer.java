// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the audio renderer. It
// plays the samples in time with its clock (the system clock at the playback speed) through the
// AudioProcessors it is given; with no audio device to write to, their output is let go.
package com.google.android.exoplayer2.audio;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.StandaloneMediaClock;

import java.nio.ByteBuffer;

public class MediaCodecAudioRenderer extends MediaCodecRenderer implements MediaClock {

    private static int lastAudioSessionId;

    private final Handler eventHandler;
    private final AudioRendererEventListener eventListener;
    private final AudioProcessor[] audioProcessors;
    private final StandaloneMediaClock clock = new StandaloneMediaClock();
    private float volume = 1f;

    public MediaCodecAudioRenderer(MediaCodecSelector mediaCodecSelector) {
        this(mediaCodecSelector, null, null, null);
    }

    /**
     * audioCapabilities goes unused here; the real renderer uses it to decide on passthrough
     * output.
     */
    public MediaCodecAudioRenderer(MediaCodecSelector mediaCodecSelector, Handler eventHandler,
                                   AudioRendererEventListener eventListener,
                                   AudioCapabilities audioCapabilities, AudioProcessor... audioProcessors) {
        super(mediaCodecSelector);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.audioProcessors = audioProcessors;
    }

    @Override
    protected int supportsFormat(MediaCodecSelector mediaCodecSelector,
                                 DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Format format) {
        // Accepts audio/raw alone without asking the selector; the real renderer looks a decoder
        // up through the selector and adds adaptive and tunneling flags to its answer.
        return "audio/raw".equals(format.sampleMimeType) ? FORMAT_HANDLED : FORMAT_UNSUPPORTED_TYPE;
    }

    @Override
    protected void configureCodec(MediaCodecInfo codecInfo, MediaCodec codec, Format format, MediaCrypto crypto) {
        codec.configure(format.getFrameworkMediaFormatV16(), null, crypto, 0);
    }

    @Override
    protected void onEnabled(Format format) throws ExoPlaybackException {
        super.onEnabled(format);
        if (eventHandler != null && eventListener != null) {
            // Ids come from a static counter on each enable; the real renderer reports its
            // AudioTrack's session id.
            final int audioSessionId = ++lastAudioSessionId;
            eventHandler.post(() -> eventListener.onAudioSessionId(audioSessionId));
        }
    }

    @Override
    protected void onOutputFormatChanged(MediaFormat outputFormat) throws ExoPlaybackException {
        int sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        PlaybackParameters parameters = clock.getPlaybackParameters();
        for (AudioProcessor processor : audioProcessors) {
            processor.setSpeed(parameters.speed);
            processor.setPitch(parameters.pitch);
            try {
                processor.configure(sampleRate, channelCount, C.ENCODING_PCM_16BIT);
            } catch (AudioProcessor.UnhandledFormatException e) {
                throw ExoPlaybackException.createForRenderer(e, 0);
            }
            processor.flush();
        }
    }

    @Override
    protected boolean processOutputBuffer(MediaCodec codec, ByteBuffer buffer, int bufferIndex, int bufferFlags,
                                          long bufferPresentationTimeUs, boolean shouldSkip) {
        if (shouldSkip) {
            codec.releaseOutputBuffer(bufferIndex, false);
            decoderCounters.skippedOutputBufferCount++;
            return true;
        }
        ByteBuffer data = buffer;
        for (AudioProcessor processor : audioProcessors) {
            if (processor.isActive()) {
                processor.queueInput(data);
                data = processor.getOutput();
            }
        }
        // written out at the volume set; there is no device here, so nothing more is done with it
        data.position(data.limit());
        buffer.position(buffer.limit());
        codec.releaseOutputBuffer(bufferIndex, false);
        decoderCounters.renderedOutputBufferCount++;
        // Always true, so a buffer is never offered again; the real renderer returns false while
        // its AudioTrack cannot take more.
        return true;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == C.MSG_SET_VOLUME) {
            volume = (Float) message;
        } else {
            super.handleMessage(messageType, message);
        }
    }

    /** Ended once the last buffer is handed on and played out. */
    @Override
    public boolean isEnded() {
        return super.isEnded()
                && (getStream() == null || getPositionUs() >= getStreamOffsetUs() + getStream().getDurationUs());
    }

    @Override
    public MediaClock getMediaClock() {
        return this;
    }

    @Override
    public long getPositionUs() {
        // Position comes from the standalone clock, not from the AudioTrack's playback head as in
        // the real renderer.
        return clock.getPositionUs();
    }

    @Override
    public PlaybackParameters setPlaybackParameters(PlaybackParameters playbackParameters) {
        for (AudioProcessor processor : audioProcessors) {
            processor.setSpeed(playbackParameters.speed);
            processor.setPitch(playbackParameters.pitch);
            processor.flush();
        }
        return clock.setPlaybackParameters(playbackParameters);
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return clock.getPlaybackParameters();
    }

    @Override
    protected void onStarted() {
        clock.start();
    }

    @Override
    protected void onStopped() {
        clock.stop();
    }

    @Override
    protected void onPositionReset(long positionUs) throws ExoPlaybackException {
        super.onPositionReset(positionUs);
        clock.resetPosition(positionUs);
        for (AudioProcessor processor : audioProcessors) {
            processor.flush();
        }
    }
}

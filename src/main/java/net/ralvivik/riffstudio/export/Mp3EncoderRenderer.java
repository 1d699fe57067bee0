/*
 * Turns decoded audio into MP3 bytes written to an OutputStream instead of playing it.
 * onOutputFormatChanged must run before any output buffer, because it sets the channel count and
 * builds the LAME encoder and a speed processor for the new format. processOutputBuffer then
 * passes each PCM buffer through the processor when that is active, encodes it and writes the
 * result. renderToEndOfStream flushes what the encoder still holds, and onDisabled releases the
 * processor and the encoder. A position request arrives as a message, and the next processed
 * buffer posts its time to the listener through the given handler.
 */
package net.ralvivik.riffstudio.export;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.ralvivik.riffstudio.shared.player.audio.SuperpoweredProcessor;
import net.ralvivik.riffstudio.shared.renderer.PlaybackSpeedRenderer;

/**
 * A renderer that notifies playback position via a callback (PositionListener). Also, rather than
 * rendering audio to android's audio subsystem, it outputs encoded mp3
 */
public final class Mp3EncoderRenderer extends PlaybackSpeedRenderer {

    public interface PositionListener {

        void onPosition(long positionTimeUs);

    }

    private final float volume;

    private final float speed;
    private AudioProcessor audioProcessor;

    private final OutputStream outputStream;
    private final int bitrate;
    private final int quality;
    private AndroidLame encoder;

    /**
     * Set by a position request message and cleared once the next buffer reports its time.
     */
    private boolean positionPending;
    private final PositionNotifier positionNotifier;

    /**
     * Both buffers are sized together in ensureBufferCapacity and only ever grow.
     */
    private short[] pcmBuffer;
    private byte[] mp3Buffer;
    private int channelCount;

    public Mp3EncoderRenderer(float volume, float speed,
                              OutputStream outputStream, int bitrate, int quality,
                              PositionListener positionDispatcher, Handler handler) {
        super(speed, volume);
        this.volume = volume;
        this.speed = speed;
        this.outputStream = outputStream;
        this.bitrate = bitrate;
        this.quality = quality;
        positionNotifier = new PositionNotifier(positionDispatcher, handler);

        // Preallocates for 8 KB of audio: 16384 shorts of PCM and 16384 × 1.25 + 7200 = 27680
        // bytes of MP3 output.
        ensureBufferCapacity(8 * 1024);
    }

    private void ensureBufferCapacity(int requiredAudioSizeBytes) {
        // Reserves twice the byte count in shorts, which leaves room when processed output is
        // larger than the input buffer. The MP3 buffer is sized at 1.25 times that short count
        // plus 7200 bytes.
        final int requiredShortArrayCapacityForAudio = requiredAudioSizeBytes * 2;
        final int requiredByteArrayCapacityForMp3 =
                (int) (((double) requiredShortArrayCapacityForAudio) * 1.25 + 7200);

        // Buffers that are already large enough are kept, so a call with a smaller size never
        // shrinks them.
        if (pcmBuffer != null && pcmBuffer.length >= requiredShortArrayCapacityForAudio)
            return;

        if (pcmBuffer == null) {
            timber.log.Timber.d("ensureBufferCapacities - initializing with a transformed audio size of %d bytes", requiredAudioSizeBytes);
        } else {
            timber.log.Timber.d("ensureBufferCapacities - enlarging buffers  - currentTransformedInputCapacityBytes=%d, transformedInputCapacity=%d", pcmBuffer.length, requiredAudioSizeBytes * 4);
        }

        pcmBuffer = new short[requiredShortArrayCapacityForAudio];
        mp3Buffer = new byte[requiredByteArrayCapacityForMp3];
    }

    @Override
    public final void onOutputFormatChanged(MediaFormat outputFormat) {
        // A format change drops the old processor and encoder, because both are set up for a
        // single sample rate and channel count.
        releaseProcessor();

        final int sampleRateHz = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        final LameBuilder lameParams = new LameBuilder();
        lameParams.inSampleRate = sampleRateHz;
        lameParams.outChannel = channelCount;
        lameParams.outBitrate = bitrate;
        // Input and output sample rates are the same, so the encoder does not resample.
        lameParams.outSampleRate = sampleRateHz;
        lameParams.quality = quality;
        if (encoder != null) {
            encoder.close();
        }
        encoder = new AndroidLame(lameParams);

        audioProcessor = new SuperpoweredProcessor();
        audioProcessor.setSpeed(speed);
        audioProcessor.setPitch(volume);

        try {
            // 16-bit PCM encoding
            audioProcessor.configure(sampleRateHz, channelCount, 2);
        } catch (AudioProcessor.UnhandledFormatException e) {
            // On an unsupported format the method returns without flushing; by then the encoder
            // has already been replaced.
            timber.log.Timber.e("Processor engine can't handle format");
            return;
        }
        audioProcessor.flush();
    }

    @Override
    public final boolean processOutputBuffer(MediaCodec codec, ByteBuffer buffer, int bufferIndex, int bufferFlags,
                                             long presentationTimeUs, boolean isDecodeOnlyBuffer)
            throws ExoPlaybackException {
        // Decode-only buffers are released without being encoded or written.
        if (isDecodeOnlyBuffer) {
            releaseAndCountBuffer(codec, bufferIndex, true);
            return true;
        }
        // Grows the buffers before reading, so pcmBuffer can hold this buffer's samples.
        ensureBufferCapacity(buffer.remaining());

        final int pcm16bitAudioSizeBytes;
        final int channelSamplesPerChannel;

        if (audioProcessor.isActive()) {
            audioProcessor.queueInput(buffer);
            ByteBuffer audioBuffer = audioProcessor.getOutput();
            pcm16bitAudioSizeBytes = audioBuffer.limit();
            // Example: 4096 bytes of stereo output are 2048 shorts, that is 1024 samples per
            // channel, which is the count the encoder takes for interleaved input.
            channelSamplesPerChannel = (pcm16bitAudioSizeBytes / 2) / channelCount;
            if (channelSamplesPerChannel > 0) {
                audioBuffer.asShortBuffer().get(pcmBuffer, 0, pcm16bitAudioSizeBytes / 2);
            }
        } else {
            pcm16bitAudioSizeBytes = buffer.remaining();
            channelSamplesPerChannel = (pcm16bitAudioSizeBytes / 2) / channelCount;
            if (channelSamplesPerChannel > 0) {
                buffer.asShortBuffer().get(pcmBuffer, 0, pcm16bitAudioSizeBytes / 2);
            }
            ((Buffer) buffer).position(buffer.position() + (pcm16bitAudioSizeBytes / 2) * 2);
        }

        if (channelSamplesPerChannel > 0) {
            // The encoder may hold input back and return 0 bytes; only positive counts are
            // written.
            final int encodedBytes = encoder.encodeBufferInterLeaved(pcmBuffer, channelSamplesPerChannel, mp3Buffer);
            if (encodedBytes > 0) {
                try {
                    outputStream.write(mp3Buffer, 0, encodedBytes);
                } catch (IOException e) {
                    // A write failure becomes a renderer playback exception, so the player reports
                    // it as an export error.
                    throw ExoPlaybackException.createForRenderer(new IOException("Couldn't write mp3-encoded data to output stream", e), 0);
                }
            }
        }

        // Reports the time of the first buffer processed after a request, shifted by a fixed
        // offset, on the handler's thread.
        if (positionPending) {
            positionPending = false;
            positionNotifier.timeUs = presentationTimeUs - 60000000L;
            positionNotifier.handler.post(positionNotifier);
        }

        // Returning false keeps the codec buffer so that it is offered again; it is released only
        // once fully consumed.
        if (buffer.hasRemaining()) {
            return false;
        } else {
            releaseAndCountBuffer(codec, bufferIndex, false);
            return true;
        }
    }

    @Override
    public final void renderToEndOfStream() throws ExoPlaybackException {
        // flushes whatever the encoder still holds
        final int encodedBytes = encoder.flush(mp3Buffer);
        if (encodedBytes > 0) {
            try {
                outputStream.write(mp3Buffer, 0, encodedBytes);
            } catch (IOException e) {
                throw ExoPlaybackException.createForRenderer(new IOException("Couldn't write mp3-encoded data to output stream", e), 0);
            }
        }
    }

    @Override
    public final void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        // 315: request for the current media position
        if (messageType == 315) {
            // Only flags the request; the answer comes from processOutputBuffer.
            positionPending = true;
        } else {
            super.handleMessage(messageType, message);
        }
    }

    @Override
    public final void onDisabled() {
        super.onDisabled();
        releaseProcessor();
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }

    /**
     * Message 314 comes once the stream has ended; the encoder was flushed in renderToEndOfStream.
     */
    @Override
    public final void onPlaybackSpeedChanged() {
    }

    private void releaseProcessor() {
        if (audioProcessor != null) {
            audioProcessor.reset();
            audioProcessor = null;
        }
    }

    @Override
    public final int supportsFormat(com.google.android.exoplayer2.mediacodec.MediaCodecSelector mediaCodecSelector,
                       com.google.android.exoplayer2.drm.DrmSessionManager<com.google.android.exoplayer2.drm.FrameworkMediaCrypto> drmSessionManager,
                       com.google.android.exoplayer2.Format format) {
        return 4;
    }

    /**
     * One instance is reused for every report. timeUs is volatile because it is written on the
     * thread that processes buffers and read when the handler runs this.
     */
    final class PositionNotifier implements Runnable {
        final Handler handler;
        private final PositionListener listener;
        volatile long timeUs;

        PositionNotifier(PositionListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public final void run() {
            listener.onPosition(timeUs);
        }
    }

}

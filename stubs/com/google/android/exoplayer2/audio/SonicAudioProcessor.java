// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): changes the speed of 16-bit PCM by plain resampling (linear interpolation), so pitch moves with speed; the pitch set is kept and counts for isActive only.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SonicAudioProcessor implements AudioProcessor {

    private static final float CLOSE_THRESHOLD = 0.01f;

    private float speed = 1f;
    private float pitch = 1f;
    private int channelCount = -1;
    private int sampleRateHz = -1;
    private ByteBuffer buffer = EMPTY_BUFFER;
    private ByteBuffer outputBuffer = EMPTY_BUFFER;
    /** The last frame of the previous input, the first point to interpolate from. */
    private short[] lastFrame;
    /** Read position in frames, counted from lastFrame. */
    private double readPosition = 1;
    private long inputBytes;
    private long outputBytes;
    private boolean inputEnded;

    public SonicAudioProcessor() {
    }

    @Override
    public float setSpeed(float speed) {
        this.speed = Util.constrainValue(speed, 0.1f, 8f);
        return this.speed;
    }

    @Override
    public float setPitch(float pitch) {
        this.pitch = Util.constrainValue(pitch, 0.1f, 8f);
        return this.pitch;
    }

    @Override
    public long scaleDurationForSpeedup(long duration) {
        if (outputBytes >= 1024) {
            return Util.scaleLargeTimestamp(duration, inputBytes, outputBytes);
        }
        return (long) ((double) speed * duration);
    }

    @Override
    public boolean configure(int sampleRateHz, int channelCount, int encoding) throws UnhandledFormatException {
        if (encoding != C.ENCODING_PCM_16BIT) {
            throw new UnhandledFormatException(sampleRateHz, channelCount, encoding);
        }
        if (this.sampleRateHz == sampleRateHz && this.channelCount == channelCount) {
            return false;
        }
        this.sampleRateHz = sampleRateHz;
        this.channelCount = channelCount;
        return true;
    }

    @Override
    public boolean isActive() {
        return Math.abs(speed - 1f) >= CLOSE_THRESHOLD || Math.abs(pitch - 1f) >= CLOSE_THRESHOLD;
    }

    @Override
    public int getOutputChannelCount() {
        return channelCount;
    }

    @Override
    public int getOutputEncoding() {
        return C.ENCODING_PCM_16BIT;
    }

    @Override
    public int getOutputSampleRateHz() {
        return sampleRateHz;
    }

    @Override
    public void queueInput(ByteBuffer input) {
        int frames = input.remaining() / (2 * channelCount);
        inputBytes += input.remaining();
        short[] samples = new short[(frames + 1) * channelCount];
        input.order(ByteOrder.nativeOrder()).asShortBuffer().get(samples, channelCount, frames * channelCount);
        input.position(input.position() + frames * 2 * channelCount);
        if (lastFrame == null) {
            lastFrame = new short[channelCount];
            System.arraycopy(samples, channelCount, lastFrame, 0, Math.min(channelCount, frames * channelCount));
        }
        System.arraycopy(lastFrame, 0, samples, 0, channelCount);

        int outputFrames = (int) Math.max(0, Math.ceil((frames - readPosition) / speed) + 1);
        if (buffer.capacity() < outputFrames * 2 * channelCount) {
            buffer = ByteBuffer.allocateDirect(outputFrames * 2 * channelCount).order(ByteOrder.nativeOrder());
        }
        buffer.clear();
        double position = readPosition;
        // Where the real processor time-stretches through Sonic, each output frame here mixes the
        // two input frames around position, index 0 being lastFrame from the call before; with 4
        // input frames at speed 1.5 from readPosition 1 it reads positions 1, 2.5 and 4, the 3
        // frames sized for above, and 1.5 is carried into the next call.
        while (position <= frames) {
            int index = (int) position;
            double fraction = position - index;
            for (int c = 0; c < channelCount; c++) {
                int from = samples[index * channelCount + c];
                int to = index < frames ? samples[(index + 1) * channelCount + c] : from;
                buffer.putShort((short) Math.round(from + (to - from) * fraction));
            }
            position += speed;
        }
        readPosition = position - frames;
        if (frames > 0) {
            System.arraycopy(samples, frames * channelCount, lastFrame, 0, channelCount);
        }
        buffer.flip();
        outputBytes += buffer.remaining();
        outputBuffer = buffer;
    }

    @Override
    public void queueEndOfStream() {
        inputEnded = true;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer output = outputBuffer;
        outputBuffer = EMPTY_BUFFER;
        return output;
    }

    @Override
    public boolean isEnded() {
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        outputBuffer = EMPTY_BUFFER;
        lastFrame = null;
        readPosition = 1;
        inputBytes = 0;
        outputBytes = 0;
        inputEnded = false;
    }

    @Override
    public void reset() {
        flush();
        buffer = EMPTY_BUFFER;
        speed = 1f;
        pitch = 1f;
        channelCount = -1;
        sampleRateHz = -1;
    }
}

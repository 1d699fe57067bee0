/*
 * Changes playback rate and pitch of PCM through a native Superpowered instance. setSpeed and
 * setPitch only record pending overrides. applyRates pushes them to the native engine and clears
 * them; it runs when configure builds a new instance and on each flush while an instance exists.
 * queueInput copies each chunk into a reusable array, runs the native process call on it and
 * stores the result as pendingOutput, which getOutput hands out once. reset destroys the native
 * instance and sets rate and channel count to -1, so the next configure always rebuilds.
 */
package net.ralvivik.riffstudio.shared.player.audio;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.ralvivik.riffstudio.player.engines.Superpowered;
import net.ralvivik.riffstudio.shared.PitchMath;
import timber.log.Timber;

/**
 * {@link AudioProcessor} using the native Superpowered library.
 */
public final class SuperpoweredProcessor implements AudioProcessor {

    /**
     * Float.MIN_VALUE is the smallest positive float and lies outside both clamp ranges, so no
     * clamped speed or pitch can equal it.
     */
    private static float NO_OVERRIDE = Float.MIN_VALUE;

    private int channelCount = -1, sampleRate = -1;
    private Superpowered engine;
    private boolean ended;
    private ByteBuffer pendingOutput = EMPTY_BUFFER;
    private float speedOverride = NO_OVERRIDE;
    private float pitchOverride = NO_OVERRIDE;
    private float speed = 1.0f, pitch = 1.0f;
    private long inputBytes, outputFrames;
    private byte[] inputBuffer;
    private ByteBuffer outputByteBuffer;
    private byte[] outputBuffer;

    public SuperpoweredProcessor() {
        // Enough for 2048 frames at 16-bit stereo.
        ensureBufferCapacity(8192);
    }

    /**
     * Buffers only grow. The input array is replaced when too small, and the output arrays are
     * sized at four times the input; for example 8192 input bytes give 32768 output bytes.
     */
    private void ensureBufferCapacity(int targetCapacity) {
        if (inputBuffer == null || inputBuffer.length < targetCapacity) {
            if (inputBuffer == null) {
                Timber.d("ensureBufferCapacities - initializing" +
                        " with a size of %d bytes", targetCapacity);
            } else {
                Timber.d("ensureBufferCapacities - enlarging buffers:" +
                        " currentInputCapacityBytes=%d, newInputCapacity=%d",
                        inputBuffer.length, targetCapacity);
            }
            inputBuffer = new byte[targetCapacity];
            int newOutputCapacity = (int) (4.0f * targetCapacity);
            if (outputBuffer == null || outputBuffer.length < newOutputCapacity) {
                outputBuffer = new byte[newOutputCapacity];
            }
            if (outputByteBuffer == null || outputByteBuffer.capacity() < newOutputCapacity) {
                outputByteBuffer = ByteBuffer.allocate(newOutputCapacity).order(ByteOrder.nativeOrder());
            }
        }
    }

    @Override
    public float setPitch(float f) {
        pitchOverride = Util.constrainValue(f, 0.25f, 4.0f);
        return pitchOverride;
    }

    @Override
    public float setSpeed(float f) {
        speedOverride = Util.constrainValue(f, 0.5f, 2.0f);
        return speedOverride;
    }

    @Override
    public boolean configure(int sampleRate, int channelCount, int encoding)
            throws AudioProcessor.UnhandledFormatException {
        // Only encoding 2 is accepted, which matches the output encoding reported by getOutputEncoding().
        if (encoding != 2) {
            throw new AudioProcessor.UnhandledFormatException(sampleRate, channelCount, encoding);
        }
        // The same rate and channel count keep the native engine; pending overrides then wait for
        // the next flush().
        if (this.sampleRate == sampleRate && this.channelCount == channelCount) {
            return false;
        }
        // A new rate or channel count needs a new native instance. The old one is destroyed first,
        // and applyRates then gives the new one the current speed and pitch.
        releaseEngine();
        engine = new Superpowered(sampleRate, channelCount);
        applyRates();
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        return true;
    }

    /**
     * Uses effective values, so a pending override already counts. Differences under 0.0005 count
     * as neutral; for example speed 1.0004 with pitch 1.0 is inactive.
     */
    public boolean isActive() {
        return engine != null
                && (Math.abs(effectiveSpeed() - 1.0f) >= 0.0005f
                || Math.abs(effectivePitch() - 1.0f) >= 0.0005f);
    }

    public int getOutputChannelCount() {
        return channelCount;
    }

    public int getOutputSampleRateHz() {
        return sampleRate;
    }

    public long scaleDurationForSpeedup(long inputTime) {
        // Until 1024 output has been counted, the estimate is linear scaling by the last applied
        // speed. After that it scales by the measured ratio of counted input to counted output.
        if (outputFrames >= 1024) {
            return Util.scaleLargeTimestamp(inputTime, inputBytes, outputFrames);
        }
        return (long) ((double) speed * inputTime);
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        // Empty buffers are ignored and leave pendingOutput unchanged.
        if (inputBuffer.hasRemaining()) {
            final int inputBytesRemaining = inputBuffer.remaining();
            ensureBufferCapacity(inputBytesRemaining);
            inputBytes += inputBytesRemaining;
            ((Buffer) outputByteBuffer).clear();
            inputBuffer.get(this.inputBuffer, 0, inputBytesRemaining);
            int size = engine.process(engine.nativeHandle, this.inputBuffer, inputBytesRemaining,
                    outputBuffer, outputBuffer.length);
            // A non-positive result adds nothing and leaves the previous pendingOutput in place.
            if (size > 0) {
                outputFrames += size;
                outputByteBuffer.put(outputBuffer, 0, size);
                ((Buffer) outputByteBuffer).position(0);
                ((Buffer) outputByteBuffer).limit(size);
                pendingOutput = outputByteBuffer;
            }
        }
    }

    @Override
    public void queueEndOfStream() {
        // Only flags the end; isEnded() reports it immediately without draining the native engine.
        ended = true;
    }

    @SuppressWarnings("WeakerAccess")
    public ByteBuffer getOutput() {
        // Swapping pendingOutput for EMPTY_BUFFER means each processed chunk is handed out only
        // once.
        final ByteBuffer output = pendingOutput;
        pendingOutput = EMPTY_BUFFER;
        return output;
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @SuppressWarnings("WeakerAccess")
    public void flush() {
        if (engine != null) {
            // The native instance is reset only when no override is pending. With one pending, it
            // keeps its state and just takes the new rates.
            if (!hasPitchOverride() && !hasSpeedOverride()) {
                engine.resetInstance(engine.nativeHandle);
            }
            applyRates();
        }
        pendingOutput = EMPTY_BUFFER;
        // Zeroed counters make scaleDurationForSpeedup fall back to linear scaling.
        inputBytes = 0;
        outputFrames = 0;
        ended = false;
    }

    @Override
    public void reset() {
        releaseEngine();
        ((Buffer) outputByteBuffer).clear();
        pendingOutput = EMPTY_BUFFER;
        // -1 matches no real format, so the next configure cannot take the same-format early
        // return.
        channelCount = -1;
        sampleRate = -1;
        inputBytes = 0;
        outputFrames = 0;
        ended = false;
    }

    private void applyRates() {
        speed = effectiveSpeed();
        pitch = effectivePitch();
        // Pitch is sent as hundredths of a semitone, rounded; for example a ratio that converts to
        // 1.5 semitones is sent as 150.
        engine.setRateAndPitchShift(speed, Math.round(PitchMath.ratioToSemitones(pitch) * 100f));
        // Clearing the overrides makes speed and pitch hold the applied values from here on.
        speedOverride = NO_OVERRIDE;
        pitchOverride = NO_OVERRIDE;
    }

    private float effectiveSpeed() {
        return hasSpeedOverride() ? speedOverride : speed;
    }

    private float effectivePitch() {
        return hasPitchOverride() ? pitchOverride : pitch;
    }

    private boolean hasSpeedOverride() {
        return speedOverride != NO_OVERRIDE;
    }

    private boolean hasPitchOverride() {
        return pitchOverride != NO_OVERRIDE;
    }

    private void releaseEngine() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public int getOutputEncoding() {
        return 2;
    }
}

package net.ralvivik.riffstudio.player.engines;

import timber.log.Timber;

/**
 * Wrapper around the Superpowered native pitch/time processor.
 */
public class Superpowered {

    /**
     * Zero means there is no native instance; destroy() sets it back to zero after deleting.
     */
    public long nativeHandle = 0;

    public Superpowered(int sampleRate, int blockSize) {
        nativeHandle = newInstance(sampleRate, blockSize);
    }

    public final void destroy() {
        deleteInstance(nativeHandle);
        nativeHandle = 0;
    }

    /**
     * Logs the values, then forwards them to the native instance. Cents are hundredths of a
     * semitone.
     */
    public final void setRateAndPitchShift(float newRate, int newShiftCents) {
        Timber.d("setRateAndPitchShiftCents - newRate=%.3f, newShiftCents=%d", newRate, newShiftCents);
        setRateAndPitchShiftCents(nativeHandle, newRate, newShiftCents);
    }

    /**
     * Creates a native processor instance.
     * @return handle pointing to the new native instance.
     */
    private static native long newInstance(int sampleRate, int channels);

    public native void resetInstance(long instance);

    /**
     * Destroys the native processor instance.
     * @param instance handle pointing to the native instance.
     */
    private native void deleteInstance(long instance);

    /**
     * Processes audio from the input buffer and writes the result to the output buffer.
     * @param instance handle pointing to the native instance.
     */
    public native int process(long instance, byte[] inputBuffer, int numberOfSamples, byte[] outputBuffer, int outputBufferSize);

    private native void setRateAndPitchShiftCents(long instance, float newRate, int newShiftCents);

    /**
     * False when the native library failed to load. Any native method called after that throws
     * UnsatisfiedLinkError.
     */
    public static final boolean libraryLoaded;
    static {
        boolean success;
        try {
            System.loadLibrary("SuperpoweredWrapper");
            success = true;
        } catch (UnsatisfiedLinkError error) {
            success = false;
        }
        libraryLoaded = success;
    }

}

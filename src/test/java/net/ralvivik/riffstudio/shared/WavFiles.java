/*
 * Builds a complete 16-bit PCM WAV file in memory, a 44-byte RIFF header followed by interleaved
 * samples, then writes it to the given file in one call and returns that file.
 */
package net.ralvivik.riffstudio.shared;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes 16-bit PCM WAV files for tests: silence, then a 440 Hz tone. */
public final class WavFiles {

    private WavFiles() {
    }

    public static File write(File file, int sampleRate, int channels, double seconds, double toneFrom,
                             double amplitude) throws IOException {
        // Fractional frames are dropped by the cast; for example, 8000 Hz for 20.0 s gives 160000
        // frames.
        int frames = (int) (sampleRate * seconds);
        // Each sample takes two bytes per channel, so 160000 mono frames give 320000 data bytes.
        int dataSize = frames * channels * 2;
        ByteBuffer data = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        data.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        data.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16);
        data.put("data".getBytes()).putInt(dataSize);
        for (int i = 0; i < frames; i++) {
            double t = (double) i / sampleRate;
            // Frames before toneFrom seconds are 0; later frames are the sine scaled by amplitude
            // to the 16-bit range, and every channel gets the same value.
            short value = t < toneFrom ? 0 : (short) Math.round(amplitude * 32767 * Math.sin(2 * Math.PI * 440 * t));
            for (int c = 0; c < channels; c++) {
                data.putShort(value);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array());
        }
        return file;
    }
}

// Stand-in for androidlame's AndroidLame (com.naman14:androidlame, a JNI wrapper of LAME):
// hands the MP3 encoding on to de.sciss:jump3r, the Java port of LAME.
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class AndroidLame {

    private final LameEncoder encoder;
    private final int channels;
    private byte[] pcmBytes = new byte[0];
    private byte[] mp3Chunk = new byte[0];

    public AndroidLame(LameBuilder builder) {
        channels = builder.outChannel;
        AudioFormat source = new AudioFormat(builder.inSampleRate, 16, channels, true, false);
        encoder = new LameEncoder(source, builder.outBitrate,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                builder.quality, false);
    }

    /**
     * Encodes interleaved 16-bit samples; samples is the count per channel. Returns the number of
     * MP3 bytes written to mp3buf.
     */
    public int encodeBufferInterLeaved(short[] pcm, int samples, byte[] mp3buf) {
        int count = samples * channels;
        if (pcmBytes.length < count * 2) {
            pcmBytes = new byte[count * 2];
        }
        for (int i = 0; i < count; i++) {
            pcmBytes[2 * i] = (byte) pcm[i];
            pcmBytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        // jump3r takes at most getPCMBufferSize() bytes per call and writes from index 0
        int chunk = encoder.getPCMBufferSize();
        if (mp3Chunk.length < encoder.getMP3BufferSize()) {
            mp3Chunk = new byte[encoder.getMP3BufferSize()];
        }
        int written = 0;
        for (int offset = 0; offset < count * 2; offset += chunk) {
            int n = encoder.encodeBuffer(pcmBytes, offset, Math.min(chunk, count * 2 - offset), mp3Chunk);
            System.arraycopy(mp3Chunk, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    /** Writes what the encoder still holds; returns the number of bytes written. */
    public int flush(byte[] mp3buf) {
        int written = encoder.encodeFinish(mp3buf);
        encoder.close();
        return written;
    }

    /** Frees the encoder; a second close (after flush) does nothing. */
    public void close() {
        encoder.close();
    }
}

// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): a media source read by
// extractors. The stand-in's one extractor reads 16-bit PCM WAV; any other stream is refused with
// UnrecognizedInputFormatException, as ExoPlayer does when no extractor can read it.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ExtractorMediaSource implements MediaSource {

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * eventHandler and eventListener are ignored; the real factory attaches the listener to
         * the source it makes.
         */
        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler,
                                                      MediaSourceEventListener eventListener) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public SampleStream createSampleStream() throws IOException {
        WavSampleStream stream = new WavSampleStream();
        // The header is read on the calling thread, where the real source loads media on a
        // background loader thread.
        stream.open(0);
        return stream;
    }

    private final class WavSampleStream implements SampleStream {

        private InputStream input;
        private Format format;
        private int frameSize;
        private long dataOffset;
        private long frameCount;
        private long frameIndex;
        private byte[] bytes = new byte[0];

        /** Opens the stream, reads the header and skips to the given frame. */
        void open(long frame) throws IOException {
            close();
            // Each open reads from the start of the data and skips forward, where the real source
            // opens the data at the byte position wanted.
            input = new BufferedInputStream(dataSourceFactory.createDataSource().open(uri));
            if (format == null) {
                readHeader();
            } else {
                skipFully(dataOffset);
            }
            skipFully(frame * frameSize);
            frameIndex = frame;
        }

        private void readHeader() throws IOException {
            byte[] header = new byte[12];
            if (!readFully(header, 12) || !tag(header, 0, "RIFF") || !tag(header, 8, "WAVE")) {
                throw unrecognized();
            }
            long offset = 12;
            int channels = 0, sampleRate = 0;
            byte[] chunk = new byte[8];
            while (readFully(chunk, 8)) {
                long size = littleEndian(chunk, 4, 4);
                offset += 8;
                if (tag(chunk, 0, "fmt ")) {
                    byte[] fmt = new byte[(int) size];
                    if (size < 16 || !readFully(fmt, (int) size)) {
                        throw unrecognized();
                    }
                    int type = (int) littleEndian(fmt, 0, 2);
                    channels = (int) littleEndian(fmt, 2, 2);
                    sampleRate = (int) littleEndian(fmt, 4, 4);
                    int bits = (int) littleEndian(fmt, 14, 2);
                    // Only 16-bit samples pass; ExoPlayer's WAV extractor also takes other PCM bit
                    // depths.
                    if ((type != 1 && type != 0xFFFE) || bits != 16 || channels < 1 || sampleRate < 1) {
                        throw unrecognized();
                    }
                } else if (tag(chunk, 0, "data")) {
                    if (channels == 0) {
                        throw unrecognized();
                    }
                    frameSize = channels * 2;
                    frameCount = size / frameSize;
                    dataOffset = offset;
                    format = Format.createAudioSampleFormat("audio/raw", channels, sampleRate,
                            C.ENCODING_PCM_16BIT);
                    return;
                } else {
                    skipFully(size);
                }
                // chunks are padded to an even size
                if ((size & 1) != 0) {
                    skipFully(1);
                }
                offset += size + (size & 1);
            }
            throw unrecognized();
        }

        private UnrecognizedInputFormatException unrecognized() {
            return new UnrecognizedInputFormatException(
                    "None of the available extractors (WavExtractor) could read the stream.", uri);
        }

        @Override
        public Format getFormat() {
            return format;
        }

        @Override
        public long getDurationUs() {
            return frameCount * 1000000L / format.sampleRate;
        }

        @Override
        public long getPositionUs() {
            return frameIndex * 1000000L / format.sampleRate;
        }

        @Override
        public boolean isEnded() {
            return frameIndex >= frameCount;
        }

        @Override
        public int readData(ByteBuffer buffer) throws IOException {
            int frames = (int) Math.min(buffer.remaining() / frameSize, frameCount - frameIndex);
            int length = frames * frameSize;
            if (bytes.length < length) {
                bytes = new byte[length];
            }
            if (!readFully(bytes, length)) {
                throw new EOFException("WAV data ends before its declared size");
            }
            buffer.put(bytes, 0, length);
            frameIndex += frames;
            return length;
        }

        @Override
        public void seekToUs(long positionUs) throws IOException {
            long frame = Math.min(positionUs * format.sampleRate / 1000000L, frameCount);
            if (frame != frameIndex) {
                open(frame);
            }
        }

        @Override
        public void close() {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                    // nothing more is read from it
                }
                input = null;
            }
        }

        private boolean readFully(byte[] target, int length) throws IOException {
            int read = 0;
            while (read < length) {
                int n = input.read(target, read, length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            return true;
        }

        private void skipFully(long count) throws IOException {
            while (count > 0) {
                long n = input.skip(count);
                if (n <= 0) {
                    if (input.read() < 0) {
                        throw new EOFException();
                    }
                    n = 1;
                }
                count -= n;
            }
        }
    }

    private static boolean tag(byte[] data, int offset, String tag) {
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static long littleEndian(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}

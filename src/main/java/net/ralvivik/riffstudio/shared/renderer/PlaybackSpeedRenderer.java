/*
 * Serves as a MediaCodecRenderer base that decodes without a surface, throws away every output
 * buffer and acts as its own media clock. The clock reports a fixed position and the playback
 * parameters last set. Message type 314 calls the subclass hook onPlaybackSpeedChanged, while all
 * other messages go to the base renderer.
 */
package net.ralvivik.riffstudio.shared.renderer;

import android.media.MediaCodec;
import android.media.MediaCrypto;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.util.MediaClock;

/**
 * Base {@link MediaCodecRenderer} that acts as its own media clock and
 * drains decoded buffers without rendering them.
 */
public abstract class PlaybackSpeedRenderer extends MediaCodecRenderer implements MediaClock {

    private PlaybackParameters playbackParameters;

    public PlaybackSpeedRenderer(float speed, float pitch) {
        super(MediaCodecSelector.DEFAULT);
        // Starting parameters; setPlaybackParameters later replaces them wholesale.
        playbackParameters = new PlaybackParameters(speed, pitch);
    }

    protected final void releaseAndCountBuffer(
            MediaCodec codec, int bufferIndex, boolean playBuffer) {
        // Every buffer is released with render set to false. playBuffer only selects which decoder
        // counter is incremented.
        codec.releaseOutputBuffer(bufferIndex, false); // don't play the buffer, just drain it
        if (!playBuffer) {
            decoderCounters.renderedOutputBufferCount++;
        } else {
            decoderCounters.skippedOutputBufferCount++;
        }
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        // Type 314 is handled here and not passed on to super.
        switch (messageType) {
            case 314:
                onPlaybackSpeedChanged();
                break;
            default:
                super.handleMessage(messageType, message);
        }
    }

    protected abstract void onPlaybackSpeedChanged() throws ExoPlaybackException;

    @SuppressWarnings("NullableProblems")
    @Override
    public final void configureCodec(
            com.google.android.exoplayer2.mediacodec.MediaCodecInfo codecInfo,
            MediaCodec codec, Format format, MediaCrypto crypto) {
        // A null surface and flags 0 set the codec up as a decoder with no output surface.
        codec.configure(format.getFrameworkMediaFormatV16(), null, crypto, 0);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final PlaybackParameters setPlaybackParameters(PlaybackParameters playbackParameters) {
        // The parameters are stored unchanged, with no clamping, and returned as given.
        this.playbackParameters = playbackParameters;
        return this.playbackParameters;
    }

    @Override
    public final PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public int supportsFormat(MediaCodecSelector mediaCodecSelector,
                 DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Format format) {
        // Returns 4 for every format without consulting the selector or the DRM manager.
        return 4;
    }

    @Override
    public final MediaClock getMediaClock() {
        return this;
    }

    @Override
    public final long getPositionUs() {
        // The clock never advances. 2*60*60*1000 is 7,200,000, and the long literal makes the
        // final product 7,200,000,000 µs, which is beyond int range.
        return 2 * 60 * 60 * 1000 * 1000L; // 2 hours in microseconds
    }
}

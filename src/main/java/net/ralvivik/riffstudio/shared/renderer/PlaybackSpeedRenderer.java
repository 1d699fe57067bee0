package net.ralvivik.riffstudio.shared.renderer;

import android.media.MediaCodec;
import android.media.MediaCrypto;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.d;
import com.google.android.exoplayer2.drm.h;
import com.google.android.exoplayer2.j;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.b_2;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.util.i;

/**
 * Base {@link MediaCodecRenderer} that acts as its own media clock and
 * drains decoded buffers without rendering them.
 */
public abstract class PlaybackSpeedRenderer extends MediaCodecRenderer implements i {

    private q playbackParameters;

    public PlaybackSpeedRenderer(float speed, float pitch) {
        super(b_2.a);
        // Starting parameters; a(q) later replaces them wholesale.
        playbackParameters = new q(speed, pitch);
    }

    protected final void releaseAndCountBuffer(
            MediaCodec codec, int bufferIndex, boolean playBuffer) {
        // Both branches drain the buffer the same way; playBuffer only chooses which counter
        // increments.
        codec.releaseOutputBuffer(bufferIndex, false); // don't play the buffer, just drain it
        if (!playBuffer) {
            h_4.e++;
        } else {
            h_4.f++;
        }
    }

    @Override
    public void a(int messageType, Object message) throws ExoPlaybackException {
        switch (messageType) {
            // Message 314 goes to the subclass hook; every other type goes to the superclass.
            case 314:
                onPlaybackSpeedChanged();
                break;
            default:
                super.a(messageType, message);
        }
    }

    protected abstract void onPlaybackSpeedChanged() throws ExoPlaybackException;

    @SuppressWarnings("NullableProblems")
    @Override
    public final void a(
            com.google.android.exoplayer2.mediacodec.a_2 codecInfo,
            MediaCodec codec, j format, MediaCrypto crypto) {
        // Configured with no output surface and flags 0, since decoded buffers are only drained.
        codec.configure(format.b(), null, crypto, 0);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final q a(q playbackParameters) {
        // Any parameters are accepted and returned as-is; nothing here changes decoding.
        this.playbackParameters = playbackParameters;
        return this.playbackParameters;
    }

    @Override
    public final q e() {
        return playbackParameters;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public int a(b_2 mediaCodecSelector,
                 d<h> drmSessionManager, j format) {
        // Returns 4 for every format, selector and DRM manager.
        return 4;
    }

    @Override
    public final i c() {
        return this;
    }

    @Override
    public final long d() {
        // The int product 7,200,000 fits before the L factor widens it to 7,200,000,000; keep the
        // long factor in the product.
        return 2 * 60 * 60 * 1000 * 1000L; // 2 hours in microseconds
    }
}

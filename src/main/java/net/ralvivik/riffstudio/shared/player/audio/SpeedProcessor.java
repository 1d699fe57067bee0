/*
 * Wraps a swappable audio engine behind ExoPlayer's AudioProcessor interface. Every processing
 * call goes to the current engine, while speed, pitch and the last configured format are kept
 * here. A player message of type 414 carries a boxed engine type. It resets the old engine, builds
 * a new one and replays the cached speed and pitch. It then reconfigures the new engine if
 * configure has run since the last reset, and flushes it so it starts clean. Because reset clears
 * the configured flag, an engine swapped in after a reset stays unconfigured until the player next
 * calls configure.
 */
package net.ralvivik.riffstudio.shared.player.audio;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.SonicAudioProcessor;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;

import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import timber.log.Timber;

/**
 * {@link AudioProcessor} that delegates to an underlying engine, which can be
 * replaced at runtime through a player message.
 */
public final class SpeedProcessor implements AudioProcessor, ExoPlayer.ExoPlayerComponent {

    // current speed / pitch
    private float speed, pitch;

    // caches the last configuration to be applied to a potential replacement
    private int sampleRate, channelCount, encoding;
    // whether the engine has been configured since the last reset
    private boolean configured;

    // type of the engine in use
    private volatile int engineType;

    // the current underlying engine to use
    private AudioProcessor engine;

    /**
     * The engine is built at once but left unconfigured, and configured stays false, until the
     * player calls configure.
     */
    public SpeedProcessor(int type) {
        engineType = type;
        engine = createEngine(type);
    }

    /**
     * Type 0 selects SonicAudioProcessor; any other value, unknown ones included, falls back to
     * SuperpoweredProcessor.
     */
    private static AudioProcessor createEngine(int engineType) {
        switch (engineType) {
            case 0:
                return new SonicAudioProcessor();
            default:
                return new SuperpoweredProcessor();
        }
    }

    @Override
    public final float setSpeed(float f) {
        // Only the cached value and the return value are clamped to 0.5–2.0; for example 3.0 is
        // cached and returned as 2.0. The cached value is what a replacement engine receives in
        // handleMessage.
        speed = Util.constrainValue(f, 0.5f, 2.0f);
        engine.setSpeed(f);
        return speed;
    }

    @Override
    public final float setPitch(float f) {
        // Same pattern with the range 0.25–4.0; for example 0.1 is cached and returned as 0.25.
        pitch = Util.constrainValue(f, 0.25f, 4.0f);
        engine.setPitch(f);
        return pitch;
    }

    @Override
    public final long scaleDurationForSpeedup(long input) {
        return engine.scaleDurationForSpeedup(input);
    }

    @Override
    public final boolean configure(int sampleRate, int channelCount, int encoding)
            throws AudioProcessor.UnhandledFormatException {
        // The format is cached before delegating so handleMessage can configure a replacement
        // engine the same way. The engine's own return value is discarded and true is returned.
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
        configured = true;
        engine.configure(sampleRate, channelCount, encoding);
        return true;
    }

    @Override
    public final boolean isActive() {
        return engine.isActive();
    }

    @Override
    public final int getOutputChannelCount() {
        return engine.getOutputChannelCount();
    }

    @Override
    public final int getOutputEncoding() {
        return engine.getOutputEncoding();
    }

    @Override
    public final int getOutputSampleRateHz() {
        return engine.getOutputSampleRateHz();
    }

    @Override
    public final void queueInput(ByteBuffer inputBuffer) {
        engine.queueInput(inputBuffer);
    }

    @Override
    public final void queueEndOfStream() {
        engine.queueEndOfStream();
    }

    @Override
    public final ByteBuffer getOutput() {
        return engine.getOutput();
    }

    @Override
    public final boolean isEnded() {
        return engine.isEnded();
    }

    @Override
    public final void flush() {
        engine.flush();
    }

    @Override
    public final void reset() {
        engine.reset();
        // With configured cleared, a later engine swap skips configure.
        configured = false;
    }

    @Override
    public final void handleMessage(int messageType, Object messageObject) {
        switch (messageType) {
            case 414:
                engineType = (int) messageObject; // message object is the new engine type, boxed
                engine.reset();
                // The old engine is reset before being dropped; for a SuperpoweredProcessor this
                // destroys its native instance.
                engine = createEngine(engineType);
                // synchronize before configure / flush
                engine.setSpeed(speed);
                engine.setPitch(pitch);
                Timber.i("rebuildEngine - changing engine to %s",
                        engine.getClass().getCanonicalName());
                if (configured) {
                    try {
                        // A format the new engine rejects is only logged, not thrown, and the new
                        // engine is left unconfigured.
                        engine.configure(sampleRate, channelCount, encoding);
                    } catch (AudioProcessor.UnhandledFormatException ex) {
                        Timber.e(ReportedException.newWithCause(ex, "Failed at reconfiguring active processor engine when rebuilding"));
                    }
                }
                // Flushing after configure starts the new engine with empty pending output and
                // zeroed counters.
                engine.flush();
                break;
        }
    }

}

package net.ralvivik.riffstudio.shared.player.audio;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.i;
import com.google.android.exoplayer2.audio.l;
import com.google.android.exoplayer2.e;
import com.google.android.exoplayer2.util.v;

import java.nio.ByteBuffer;

import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import c.a.a_2;

/**
 * {@link i} that delegates to an underlying engine, which can be
 * replaced at runtime through a player message.
 */
public final class SpeedProcessor implements i, e.a_2 {

    // current speed / pitch
    private float speed, pitch;

    // caches the last configuration to be applied to a potential replacement
    private int sampleRate, channelCount, encoding;
    // whether the engine has been configured since the last reset
    private boolean configured;

    // type of the engine in use
    private volatile int engineType;

    // the current underlying engine to use
    private i engine;

    /**
     * The engine is built from the type at once, so every delegating call below can use it without
     * a null check.
     */
    public SpeedProcessor(int type) {
        engineType = type;
        engine = createEngine(type);
    }

    /**
     * Type 0 selects l; any other value, unknown ones included, falls back to
     * SuperpoweredProcessor.
     */
    private static i createEngine(int engineType) {
        switch (engineType) {
            case 0:
                return new l();
            default:
                return new SuperpoweredProcessor();
        }
    }

    @Override
    public final float a(float f) {
        // The cached speed is what gets replayed into a replacement engine; the current engine
        // receives f unchanged.
        speed = v.a(f, 0.5f, 2.0f);
        engine.a(f);
        return f;
    }

    @Override
    public final float b(float f) {
        // As with speed, the cached pitch feeds a replacement engine while the current engine gets
        // f as passed.
        pitch = v.a(f, 0.25f, 4.0f);
        engine.b(f);
        return pitch;
    }

    @Override
    public final long a(long input) {
        return engine.a(input);
    }

    @Override
    public final boolean a(int sampleRate, int channelCount, int encoding)
            throws AudioProcessor.UnhandledFormatException {
        // The format and configured are set before the engine call, so they stay set even if the
        // engine throws.
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
        configured = true;
        engine.a(sampleRate, channelCount, encoding);
        return true;
    }

    @Override
    public final boolean a() {
        return engine.a();
    }

    @Override
    public final int b() {
        return engine.b();
    }

    @Override
    public final int c() {
        return engine.c();
    }

    @Override
    public final int d() {
        return engine.d();
    }

    @Override
    public final void a(ByteBuffer inputBuffer) {
        engine.a(inputBuffer);
    }

    @Override
    public final void e() {
        engine.e();
    }

    @Override
    public final ByteBuffer f() {
        return engine.f();
    }

    @Override
    public final boolean g() {
        return engine.g();
    }

    @Override
    public final void h() {
        engine.h();
    }

    @Override
    public final void i() {
        engine.i();
        // Cleared so that a later engine swap skips configuring until a new format arrives.
        configured = false;
    }

    /**
     * Only message 414 is handled; other message types are ignored.
     */
    @Override
    public final void a(int messageType, Object messageObject) {
        switch (messageType) {
            case 414:
                // A non-Integer object throws ClassCastException and null throws
                // NullPointerException, both before the old engine is reset.
                engineType = (int) messageObject; // message object is the new engine type, boxed
                engine.i();
                engine = createEngine(engineType);
                // synchronize before configure / flush
                engine.a(speed);
                engine.b(pitch);
                a_2.c("rebuildEngine - changing engine to %s",
                        engine.getClass().getCanonicalName());
                // A format the new engine rejects is reported and swallowed, which leaves that
                // engine unconfigured.
                if (configured) {
                    try {
                        engine.a(sampleRate, channelCount, encoding);
                    } catch (AudioProcessor.UnhandledFormatException ex) {
                        a_2.a(ReportedException.newWithCause(ex, "Failed at reconfiguring active processor engine when rebuilding"));
                    }
                }
                // Flushing last starts the new engine from a clean state with the rates just set.
                engine.h();
                break;
        }
    }

}

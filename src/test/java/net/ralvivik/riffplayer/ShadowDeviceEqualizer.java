/*
 * Answers the native parameter calls of android.media.audiofx.Equalizer from state held per shadow
 * instance: one preset number and three band levels. Reads encode values into the caller's byte
 * array in native byte order and return the number of bytes written. Selecting a preset copies its
 * row of PRESET_LEVELS, while writing a band sets the preset to -1. Parameters not handled here
 * fall through to ShadowEqualizer.
 */
package net.ralvivik.riffplayer;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * An equalizer effect as a device has one: three bands of -15..15 dB, the presets "Normal" and
 * "Flat", a preset setting its band levels, a band change making the settings custom (-1).
 */
@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {

    static final String[] PRESETS = {"Normal", "Flat"};
    /**
     * There is one row per PRESETS entry, in the same order, with one level per band; a preset
     * number is used directly as the row index.
     */
    static final short[][] PRESET_LEVELS = {{300, 0, 300}, {0, 0, 0}};

    /** Equalizer.PARAM_PROPERTIES, private: the preset, the band count and the band levels. */
    private static final int PARAM_PROPERTIES = 9;

    private short preset = 0;
    /**
     * The row is cloned so that band writes change only this instance, never the shared Normal
     * row.
     */
    private final short[] levels = PRESET_LEVELS[0].clone();

    @Override
    @Implementation
    protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
        ByteBuffer out = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder());
        // A parameter with an argument carries it as a second int after the id; a param shorter
        // than eight bytes has none, so index 0 is used.
        int index = psize >= 8 ? in.getInt(4) : 0;
        switch (in.getInt(0)) {
            case Equalizer.PARAM_NUM_BANDS: out.putShort((short) levels.length); break;
            case Equalizer.PARAM_LEVEL_RANGE: out.putShort((short) -1500).putShort((short) 1500); break;
            // Band and preset lookups index the arrays directly, so asking for band 3 or preset 2
            // throws ArrayIndexOutOfBoundsException.
            case Equalizer.PARAM_BAND_LEVEL: out.putShort(levels[index]); break;
            case Equalizer.PARAM_CENTER_FREQ: out.putInt(new int[] {60000, 1000000, 14000000}[index]); break;
            case Equalizer.PARAM_CURRENT_PRESET: out.putShort(preset); break;
            case Equalizer.PARAM_GET_NUM_OF_PRESETS: out.putShort((short) PRESETS.length); break;
            // The name is written as ISO-8859-1 bytes followed by a zero byte that marks its end.
            case Equalizer.PARAM_GET_PRESET_NAME: out.put(PRESETS[index].getBytes(StandardCharsets.ISO_8859_1)).put((byte) 0); break;
            case PARAM_PROPERTIES:
                // The layout is the preset short, then the band count short, then one short per
                // band. For Normal that is 0, 3, 300, 0, 300, which is ten bytes.
                out.putShort(preset).putShort((short) levels.length);
                for (short level : levels) out.putShort(level);
                break;
            default: return super.native_getParameter(psize, param, vsize, value);
        }
        // The buffer position after writing is the byte count: 2 for a band level, 4 for a center
        // frequency, 10 for the properties block.
        return out.position();
    }

    @Override
    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
        ByteBuffer values = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder());
        switch (in.getInt(0)) {
            case Equalizer.PARAM_BAND_LEVEL:
                // Changing one band makes the settings custom, so the preset reads back as -1
                // afterwards.
                levels[in.getInt(4)] = values.getShort(0);
                preset = -1;
                return 0;
            case Equalizer.PARAM_CURRENT_PRESET:
                preset = values.getShort(0);
                // The preset number indexes PRESET_LEVELS, so -1 or any number past the last
                // preset throws here.
                System.arraycopy(PRESET_LEVELS[preset], 0, levels, 0, levels.length);
                return 0;
            case PARAM_PROPERTIES:
                preset = values.getShort(0);
                // Band levels start at byte 4, after the preset and band-count shorts. The band
                // count in the value is not read, and the preset is stored without copying its
                // row.
                for (int band = 0; band < levels.length; band++) levels[band] = values.getShort(4 + 2 * band);
                return 0;
            default:
                return super.native_setParameter(psize, param, vsize, value);
        }
    }
}

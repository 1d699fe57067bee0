/*
 * Implements EqualizerControl by forwarding each call to an Android Equalizer held in a public
 * field, which must be set before any of these methods runs. Its own preferences come from a
 * section named "EqualizerManager". getPresetNames lists the equalizer's built-in presets followed
 * by a trailing Custom entry.
 */
package net.ralvivik.riffcommon.playback;

import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;

import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;
import net.ralvivik.riffstudio.infra.AppPreferences;

public final class EqualizerManager
                    implements EqualizerControl {

    public final SharedPreferences preferences;
    public Equalizer equalizer;
    public int selectedPreset = 0;
    /** The session the equalizer was last built for; 0 before any. */
    public int audioSessionId;

    public EqualizerManager(AppPreferences appPreferences) {
        this.preferences = appPreferences.getPrefs("EqualizerManager");
    }

    /* EqualizerControl methods */

    @Override
    public short getBandCount() {
        return this.equalizer.getNumberOfBands();
    }

    @Override
    public int getCenterFrequency(short band) {
        return this.equalizer.getCenterFreq(band);
    }

    @Override
    public BandRange getBandLevelRange() {
        final short[] range = this.equalizer.getBandLevelRange();
        // The platform returns the range as a two-element array with the minimum first, which is
        // wrapped here.
        return new BandRangeImpl(range[0], range[1]);
    }

    @Override
    public short getBandLevel(short band) {
        return this.equalizer.getBandLevel(band);
    }

    @Override
    public void setBandLevel(short band, short level) {
        // The debug log shows which preset the equalizer reports after the level change.
        this.equalizer.setBandLevel(band, level);
        Logger.debug("setBandLevel - preset=%d",
                this.equalizer.getCurrentPreset());
    }

    /* Misc helpers */

    public List<String> getPresetNames() {
        final short numberOfPresets = equalizer.getNumberOfPresets();
        List<String> presetNames = new ArrayList<>(numberOfPresets);

        for (short presetIndex = 0; presetIndex < numberOfPresets; ++presetIndex) {
            presetNames.add(equalizer.getPresetName(presetIndex));
        }

        // Custom is appended after the built-in names, so with five presets it sits at index 5,
        // one past the last preset index.
        presetNames.add("Custom");
        return presetNames;
    }

    /* EqualizerControl implementation helpers */

    static final class BandRangeImpl implements BandRange {

        private final short minLevel;
        private final short maxLevel;

        public BandRangeImpl(short minLevel, short maxLevel) {
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
        }

        @Override
        public short getMinLevel() {
            return this.minLevel;
        }

        @Override
        public short getMaxLevel() {
            return this.maxLevel;
        }
    }
}

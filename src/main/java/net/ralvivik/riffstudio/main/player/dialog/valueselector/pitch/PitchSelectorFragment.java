/*
 * Lets the user pick a playback pitch shift in semitones, bounded by plus or minus a range read
 * from app preferences. The typed text holds only the amount. A separate symbol gives the sign:
 * the flat symbol makes it negative. The edit formatter turns a value back into its symbol, and
 * the value formatter shows the absolute amount. An input filter limits what can be typed, and the
 * snap setting is kept in a preference group of its own.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector.pitch;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

import javax.inject.Inject;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.ValueFormatter;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.ValueSelectorDialog;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;

public final class PitchSelectorFragment extends ValueSelectorDialog {

    public static PitchSelectorFragment newInstance(float currentPitch){
        PitchSelectorFragment fragment = new PitchSelectorFragment();
        return newInstance(fragment, currentPitch);
    }

    @Override public void inject(AppComponent c) {c.inject(this);}

    /**
     * Supplies the selector range, while prefs below supplies the named store for the snap
     * setting.
     */
    @Inject net.ralvivik.riffstudio.AppPreferences appPreferences;
    @Inject net.ralvivik.riffstudio.infra.AppPreferences prefs;

    @Override public String getUnit() { return getString(R.string.player_pitch_text);}

    @Override public int getMinValue() { return -appPreferences.getPlaybackPitchSelectorRange();}

    @Override public int getMaxValue() { return appPreferences.getPlaybackPitchSelectorRange(); }

    /**
     * Passes only text that parses as a float and lies within the range once the sign is applied.
     * With a range of 12, "3" with the flat symbol gives -3 and passes, but "12.5" fails with
     * either sign. Empty text or a lone "." makes parseFloat throw, so the result is false.
     */
    @Override public boolean isValidInput(CharSequence text, CharSequence symbol) {
        try {
            float value = parseValue(text, symbol);
            return (value >= getMinValue()) &&
                    (value <= appPreferences.getPlaybackPitchSelectorRange());
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    @Override public float parseValue(CharSequence text, CharSequence symbol) {
        return signOf(symbol) * Float.parseFloat(text.toString());
    }

    /**
     * Any symbol other than the flat string, including an empty one, counts as positive.
     */
    private float signOf(CharSequence symbol){
        return getString(R.string.pitch_flat_symbol).equals(symbol) ? -1f : 1f;
    }
    private static String formatAbsValue(float value){
        return TrackTextFormatter.formatSemitones(Math.abs(value));
    }

    @Override public ValueFormatter getValueFormatter() {
        return PitchSelectorFragment::formatAbsValue;
    }

    @Override public ValueFormatter getEditFormatter() {
        return this::symbolFor;
    }
    /**
     * Zero gets an empty symbol, so it reads as unsigned.
     */
    private String symbolFor(float pitch){
        if (pitch > 0){
            return getString(R.string.pitch_sharp_symbol);
        } else if (pitch < 0){
            return getString(R.string.pitch_flat_symbol);
        }
        return "";
    }

    @Override public void onEditTextReady(EditText input) {
        // Only allow 2 decimal places.
        input.setFilters(new InputFilter[]{ new PitchInputFilter() });
    }
    static final class PitchInputFilter implements InputFilter {

        /**
         * Matches up to two digits with an optional dot and up to two decimals, or an empty
         * string, or a lone dot; "12.34" and "." pass, "123" does not.
         */
        private final Pattern pattern = Pattern.compile("[0-9]{0,2}+((\\.[0-9]{0,2})?)||(\\.)?");

        public PitchInputFilter() {}

        /**
         * Splices the inserted slice into dest to get the text the edit would produce. It returns
         * null to keep the edit or "" to drop the inserted text. With "1.2" present, typing "3"
         * gives "1.23" and is kept, but a further "4" would give "1.234" and is dropped.
         */
        @Override public CharSequence filter(CharSequence source, int start, int end,
                                             Spanned dest, int dstart, int dend) {
            String addedText = source.subSequence(start, end).toString();
            String testedValue = dest.subSequence(0,dstart) + addedText + dest.subSequence(dend,dest.length());
            return (pattern.matcher(testedValue).matches()) ? null : "";
        }
    }

    @Override public int getCheckpointInterval() {return 1;}

    /**
     * Defaults to true when nothing has been saved under this dialog's store.
     */
    @Override public boolean isSnapToCheckpoints() {
        return prefs.getPrefs("PitchSelectorDialogFragment").getBoolean("snap_to_checkpoints", true);
    }

    @Override public void onSnapChanged(boolean snap) {
        prefs.getPrefs("PitchSelectorDialogFragment").edit().putBoolean("snap_to_checkpoints", snap).apply();
    }

    @Override public int getResetValue() {return 0;}

    @Override public int getParamId() {return 0;}

    /**
     * Compares at hundredths, so 1.20 and 1.204 both round to 120 and count as equal, while 1.21
     * differs.
     */
    @Override public boolean valuesDiffer(float i, float k) {
        return Math.round(i * 100) != Math.round(k * 100);
    }
}

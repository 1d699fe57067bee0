/*
 * Lets the user pick playback speed as a whole percentage, from a minimum that depends on the step
 * up to 250, resetting to 100. The step size is read from app preferences in onCreate and sets
 * both the minimum and the checkpoint interval. Text is parsed as an integer with dots stripped as
 * they are typed, values are shown truncated, and the snap setting lives in its own preference
 * group.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector.speed;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import javax.inject.Inject;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.ValueFormatter;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.ValueSelectorDialog;

public final class SpeedSelectorFragment extends ValueSelectorDialog {

    public static SpeedSelectorFragment newInstance(int currentSpeed){
        SpeedSelectorFragment fragment = new SpeedSelectorFragment();
        return newInstance(fragment, currentSpeed);
    }

    @Override public void inject(AppComponent c) {c.inject(this);}

    @Inject net.ralvivik.riffstudio.infra.AppPreferences prefs;

    /**
     * Step 1 or 5 gives 25 and step 2 gives 26. Any other step gives 30, including 0 before
     * onCreate has stored one.
     */
    @Override public int getMinValue() {
        switch (speedStep) {
            case 1:
            case 5: return 25;
            case 2: return 26;
        }
        return 30;
    }
    private int speedStep;

    /**
     * The step is stored before super.onCreate, so it is already set while the base class's
     * creation runs.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        speedStep = RiffApplication.component().appPreferences().getPlaybackSpeedSelectorStep();
        super.onCreate(savedInstanceState);
    }

    @Override public int getCheckpointInterval() { return speedStep;}

    @Override public int getMaxValue() { return 250;}

    @Override public String getUnit() {return getString(R.string.player_speed_text);}

    /**
     * Empty or non-numeric text throws and yields false; "300" parses but is above 250.
     */
    @Override public boolean isValidInput(CharSequence text, CharSequence symbol) {
        try {
            int value = Integer.parseInt(text.toString());
            return (value >= getMinValue()) && (value <= getMaxValue());
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * The symbol is ignored because speed carries no sign.
     */
    @Override public float parseValue(CharSequence text, CharSequence isNeg) {
        return Integer.parseInt(text.toString());
    }

    @Override
    public void onEditTextReady(EditText input) {
      // Strips dots from each inserted chunk, so pasting "12.5" inserts "125". Returning null
      // keeps input without a dot unchanged.
      input.setFilters(new InputFilter[] {(source, start, end, dest, dstart, dend) -> {
          if (source != null) {
              String fixedWhole = source.toString();
              if (fixedWhole.contains(".")) {
                  return fixedWhole.replace(".", "");
              }
          }
          return null;
      }});
    }

    /**
     * The cast truncates, so 99.9 shows as "99".
     */
    private static String formatWhole(float speed) {
        return String.format("%d", (int) speed);
    }

    @Override public ValueFormatter getValueFormatter() {
        return SpeedSelectorFragment::formatWhole;
    }

    @Override public ValueFormatter getEditFormatter() {
        return this::percentSymbol;
    }
    /**
     * Returns the same symbol whatever the value.
     */
    private String percentSymbol(float value) {
        return getString(R.string.speed_percentage_symbol);
    }

    @Override public boolean isSnapToCheckpoints() {
        return prefs.getPrefs("SpeedSelectorDialogFragment").getBoolean("snap_to_checkpoints", true);
    }

    @Override public void onSnapChanged(boolean snap) {
        prefs.getPrefs("SpeedSelectorDialogFragment").edit().putBoolean("snap_to_checkpoints", snap).apply();
    }

    @Override public int getResetValue() {return 100;}

    @Override public int getParamId() {return 1;}

    @Override public boolean valuesDiffer(float i, float k) {
        return Math.round(i * 100) != Math.round(k * 100);
    }
}

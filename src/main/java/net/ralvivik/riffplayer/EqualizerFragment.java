/*
 * Shows an equalizer panel and keeps its preset spinner, its band bars and the system Equalizer in
 * step. inflateBinding wires the view to the injected EqualizerManager, fills the spinner with
 * preset names and selects the active preset. Choosing a spinner item applies that preset and
 * redraws every band bar from the equalizer's levels. The equalizer view's change listener moves
 * the spinner to the position after the last preset. onStop saves the current settings to the
 * manager's preferences.
 */
package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.databinding.ViewDataBinding;
import android.media.audiofx.Equalizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

import net.ralvivik.riffcommon.playback.EqualizerControl;
import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.ui.EqualizerView;
import net.ralvivik.riffstudio.databinding.FragmentEqualizerBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class EqualizerFragment extends PanelFragment {
	/**
	 * Both fields are set by EqualizerFragmentMembersInjector when visit runs, and equalizerModel
	 * must be set before inflateBinding.
	 */
	EventBusHelper infraHelper;
	EqualizerManager equalizerModel;

	/**
	 * Set in inflateBinding. updateActionModeTitle and selectFlatPreset use it, so they only work
	 * after the view is inflated.
	 */
	private FragmentEqualizerBinding binding;

	public EqualizerFragment() {
		super();
	}

	@Override
	public final void visit(final AppComponent component) {
		component.inject(this);
	}

	@Override
	public ViewDataBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
		binding = FragmentEqualizerBinding.inflate(inflater, container);

		binding.equalizerView.setEqualizerModel(equalizerModel);
		binding.equalizerView.setListener(()->updateActionModeTitle());

		final List<String> presets = equalizerModel.getPresetNames();
		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
				requireContext(), R.layout.presets_spinner_dropdown_item, presets);
		binding.presetsSpinner.setAdapter(spinnerAdapter);
		binding.presetsSpinner.setSelected(false);
		// Fall back to the position after the last preset when no valid preset is active
		final short currentPreset = equalizerModel.equalizer.getCurrentPreset();
		final short numberOfPresets = equalizerModel.equalizer.getNumberOfPresets();
		// Example: with 5 presets and a current preset of -1, position 5 is selected.
		binding.presetsSpinner.setSelection(
				currentPreset < 0 || currentPreset >= numberOfPresets ? numberOfPresets : currentPreset, false);
		binding.presetsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Timber.d("onItemSelected - position=%d", position);
				// A position outside the presets, such as 5 when there are 5 presets, is logged
				// and leaves the equalizer unchanged, but the bars below are still redrawn.
				final short preset = (short) position;
				if (preset >= 0 && preset < equalizerModel.equalizer.getNumberOfPresets()) {
					Timber.d("setPreset - preset=%d", preset);
					equalizerModel.equalizer.usePreset(preset);
				} else {
					Timber.w("setPreset - invalid preset=%d; ignoring", preset);
				}
				final EqualizerView equalizerView = binding.equalizerView;
				if (equalizerView.equalizerModel != null) {
					final short numberOfBands = equalizerView.equalizerModel.getBandCount();
					for (short band = 0; band < numberOfBands; band++) {
						final EqualizerControl.BandRange levelRange = equalizerView.equalizerModel.getBandLevelRange();
						final short bandLevel = equalizerView.equalizerModel.getBandLevel(band);
						// Each bar's offset is its band level converted to a fraction of the level
						// range, so the bars show the levels the equalizer now holds.
						equalizerView.getBarView(band).setOffset(EqualizerView.toFraction(bandLevel, levelRange));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// DO NOTHING
			}
		});

		// Only moves the spinner to the position of the preset named "Flat". The equalizer itself
		// is changed in onItemSelected.
		binding.resetButton.setOnClickListener(this::selectFlatPreset);
		return binding;
	}

	private void updateActionModeTitle() {
		// Example: with 5 presets the spinner goes to position 5 unless it is already there, which
		// marks the levels as matching no preset.
		final short numberOfPresets = equalizerModel.equalizer.getNumberOfPresets();
		if (binding.presetsSpinner.getSelectedItemPosition() != numberOfPresets) {
			binding.presetsSpinner.setSelection(numberOfPresets, false);
		}
	}

	private void selectFlatPreset(View view) {
		final List<String> presetNames = equalizerModel.getPresetNames();
		final int flatIdx = presetNames.indexOf("Flat");
		binding.presetsSpinner.setSelection((short) flatIdx, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Equalizer.Settings.toString gives text that the Equalizer.Settings(String) constructor
		// can parse back. apply() writes the preference asynchronously.
		final Equalizer.Settings properties = equalizerModel.equalizer.getProperties();
		equalizerModel.preferences.edit().putString("EQ_SETTINGS", properties.toString()).apply();
	}
}

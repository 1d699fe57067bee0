/*
 * Base for dialogs that pick one player parameter with a PowerSeekBar and a text field that follow
 * each other; subclasses supply the range, checkpoints, reset value, formatters, parsing and
 * parameter id. The text field holds the current value: getSelectedValue parses it, and the slider
 * follows it. Each valid change, typed or dragged, is sent at once with needsRefresh false, when
 * it differs from the last value sent. Confirming sends the final value with needsRefresh true.
 * Any other dismissal writes the initial value back into the text, which sends it the same way.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.ValueSelectorDialogBinding;
import net.ralvivik.riffstudio.infra.BaseDialogFragment;
import net.ralvivik.riffstudio.main.player.PlayerValueListener;

public abstract class ValueSelectorDialog extends BaseDialogFragment implements ValueSelectorAdapter.ValueSelectorCallback {
    private ValueSelectorAdapter adapter;

    private PlayerValueListener paramListener;

    private ValueSelectorDialogBinding binding;
    private float initialValue;
    /**
     * Holds the value last sent to paramListener, or on open the initial or restored value;
     * applyValue compares new values against it.
     */
    private float selectedValue;
    /**
     * True while a slider drag writes the text, so the text watcher does not push the parsed text
     * back into the slider.
     */
    private boolean updatingText;
    /**
     * Set only by onConfirm. onDismiss reads it to choose between committing and reverting.
     */
    private boolean confirmed;
    int minValue;
    int maxValue;
    int checkpointInterval;
    int resetValue;
    private ValueFormatter valueFormatter;
    private ValueFormatter editFormatter;

    /**
     * Stores the value under the argument key and returns the same fragment, so the call can be
     * chained on a new subclass instance.
     */
    public static <T extends ValueSelectorDialog> T newInstance(T fragment, float currentValue) {
        Bundle args = new Bundle();
        args.putFloat("DIALOG_ARGUMENT_INITIAL_VALUE", currentValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // paramListener stays null unless getParentFragment() implements PlayerValueListener. In that case
        // applyValue sends nothing.
        if (getParentFragment() instanceof PlayerValueListener) {
            paramListener = (PlayerValueListener) getParentFragment();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        paramListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(true);
        // Subclass configuration is read once per instance here, so these getters must already
        // work during onCreate.
        minValue = getMinValue();
        maxValue = getMaxValue();
        checkpointInterval = getCheckpointInterval();
        resetValue = getResetValue();
        valueFormatter = getValueFormatter();
        editFormatter = getEditFormatter();
        // Needs the arguments set by newInstance; a missing key reads as 0.
        initialValue = getArguments().getFloat("DIALOG_ARGUMENT_INITIAL_VALUE", 0);
        adapter = new ValueSelectorAdapter(requireContext().getResources(), this);
        adapter.label = getUnit();
        adapter.notifyPropertyChanged(5);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the parsed text rather than selectedValue, so an edit that was never sent survives
        // recreation.
        outState.putFloat("INSTANCE_STATE_SELECTED_VALUE", getSelectedValue());
    }

    @Override
    public final void onDestroyView() {
        if (getDialog() != null && getShowsDialog()) {
            // Clears the dialog's dismiss listener before the view goes, so a dismissal during
            // teardown no longer reaches this fragment's onDismiss.
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requesting no title must happen before the dialog gets its content, which happens after
        // onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onResume() {
        Resources resources = requireContext().getResources();
        // The window is sized before super.onResume(), and the slider gets focus after it.
        int width = resources.getDimensionPixelSize(R.dimen.param_selector_dialog_width);
        int height = resources.getDimensionPixelSize(R.dimen.param_selector_dialog_height);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        super.onResume();
        binding.powerSeekBar.requestFocus();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (ValueSelectorDialogBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_value_selector, container, false);
        // 42 is the generated binding variable id for the adapter
        binding.setVariable(42, adapter);

        boolean snapEnabled = isSnapToCheckpoints();
        binding.powerSeekBar.setRange(minValue, maxValue);
        binding.powerSeekBar.setCheckpointsEvery(checkpointInterval);
        binding.powerSeekBar.setSnapToCheckpoints(snapEnabled);
        binding.powerSeekBar.setResetValue(resetValue);
        binding.powerSeekBar.setOnPowerSeekBarChangeListener(this::onSliderChanged);
        // The extra button's selected state mirrors snapping and is flipped together with it in
        // onSnapToggled.
        binding.extraButton.setSelected(snapEnabled);

        ViewCompat.setBackgroundTintList(binding.valueDisplay, android.support.v4.content.ContextCompat.getColorStateList(getContext(), R.color.value_selector_edit_text_underline));
        binding.valueDisplay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Invalid text marks the field activated and disables the left button; the slider
                // and the listener keep their last valid value.
                if (!isValidInput(s, binding.valueUnitDisplay.getText())) {
                    binding.valueDisplay.setActivated(true);
                    binding.leftButton.setEnabled(false);
                } else {
                    binding.valueDisplay.setActivated(false);
                    binding.leftButton.setEnabled(true);
                    if (!updatingText) {
                        // A user-driven slider move is only mirrored into the text, so the watcher
                        // leaves the bar where the drag put it.
                        binding.powerSeekBar.setValue(getSelectedValue());
                    }
                    // Runs for typed text, slider drags, reset and the revert in onDismiss alike,
                    // because each of them changes the text.
                    applyValue(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        onEditTextReady(binding.valueDisplay);

        // Assigned before showValue, so the text change that call causes is compared against this
        // value. Opening therefore sends nothing unless formatting and parsing alter the number.
        selectedValue = savedInstanceState == null ?
                initialValue : savedInstanceState.getFloat("INSTANCE_STATE_SELECTED_VALUE", initialValue);
        showValue(selectedValue);

        return binding.getRoot();
    }

    private void showValue(float value) {
        // The unit text is set first, because setting valueDisplay fires the watcher, whose parse
        // also reads valueUnitDisplay.
        binding.valueUnitDisplay.setText(editFormatter.valueToString(value));
        binding.valueDisplay.setText(valueFormatter.valueToString(value));
    }

    private float getSelectedValue() {
        try {
            // Unparseable text yields initialValue instead of an exception.
            return parseValue(binding.valueDisplay.getText(), binding.valueUnitDisplay.getText());
        } catch (NumberFormatException ignored) {
            return initialValue;
        }
    }

    @Override
    public final void onReset() {
        // Goes through the text field, so the watcher moves the slider and sends the reset value
        // live.
        showValue(resetValue);
    }

    @Override
    public final void onConfirm() {
        confirmed = true;
        dismiss();
    }

    @Override
    public final void onSnapToggled(View view) {
        // The new state is derived from isSnapToCheckpoints(), so repeated taps only alternate if
        // onSnapChanged changes what that method returns.
        boolean enabled = !isSnapToCheckpoints();
        binding.powerSeekBar.setSnapToCheckpoints(enabled);
        view.setSelected(enabled);
        onSnapChanged(enabled);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (confirmed) {
            // needsRefresh is true here, and the value is sent even when it equals the last value
            // sent.
            applyValue(true);
        } else {
            // Writing the initial value through the text lets the watcher send it back, undoing
            // any live edits.
            showValue(initialValue);
        }
        super.onDismiss(dialog);
    }

    private void applyValue(boolean fromConfirmation) {
        if (paramListener != null) {
            float newValue = getSelectedValue();
            // Example: with selectedValue 1.0, text that parses to 1.0 sends nothing while
            // editing, but confirming still sends 1.0.
            if (fromConfirmation || valuesDiffer(selectedValue, newValue)) {
                paramListener.onValueChanged(getParamId(), newValue, fromConfirmation);
                selectedValue = newValue;
            }
        }
    }

    private void onSliderChanged(float value, boolean fromUser) {
        // Only user moves update the text. The watcher's own setValue calls arrive with fromUser
        // false and stop here, so the text and the slider do not loop.
        if (fromUser) {
            value = binding.powerSeekBar.getValue();
            updatingText = true;
            showValue(value);
            updatingText = false;
        }
    }

    protected abstract int getMinValue();
    protected abstract int getMaxValue();
    protected abstract int getCheckpointInterval();
    protected abstract int getResetValue();
    protected abstract ValueFormatter getValueFormatter();
    protected abstract ValueFormatter getEditFormatter();
    protected abstract String getUnit();
    protected abstract int getParamId();
    protected abstract boolean isSnapToCheckpoints();
    protected abstract boolean isValidInput(CharSequence editText, CharSequence unitDisplay);
    protected abstract float parseValue(CharSequence editText, CharSequence unitDisplay);
    protected abstract void onSnapChanged(boolean enabled);

    protected void onEditTextReady(EditText editText) {}
    /**
     * Compares floats exactly by default. Overriding it changes which live edits are sent, but not
     * the confirmed value.
     */
    protected boolean valuesDiffer(float initialValue, float selectedValue) {
        return initialValue != selectedValue;
    }
}

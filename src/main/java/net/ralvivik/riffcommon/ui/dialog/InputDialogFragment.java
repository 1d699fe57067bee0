/*
 * Text-entry alert whose title, hint, positive label and optional initial text travel in the
 * arguments bundle. onCreateDialog inflates the input binding, keeps it for onStart, and adds a
 * watcher that enables the positive button only while the field is non-empty. onStart applies the
 * same rule to the initial text, because the pre-filled text is set before the watcher exists.
 * Clicks go to the listener field as 1 with the text, or 0 with an empty string; onDetach clears
 * the listener.
 */
package net.ralvivik.riffcommon.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;

import java.util.Objects;

import net.ralvivik.riffstudio.databinding.InputStringDialogBinding;
import net.ralvivik.riffstudio.shared.text.SimpleTextWatcher;

/**
 * A dialog asking the user to enter a text.
 */
public final class InputDialogFragment extends DialogFragment {
  private static final String ARG_TITLE = "ARG_TITLE",
      ARG_HINT = "ARG_HINT",
      ARG_POSITIVE_BUTTON = "ARG_POSITIVE_BUTTON",
      ARG_PRE_FILLED_INPUT = "ARG_PRE_FILLED_INPUT";

  public static InputDialogFragment newInstance(int titleId,
                                                int hintId,
                                                int positiveButtonId) {
    // With no pre-filled input, null is stored and the field starts empty.
    return newInstance(titleId, hintId, positiveButtonId, null);
  }

  public static InputDialogFragment newInstance(int titleId,
                                                int hintId,
                                                int positiveButtonId,
                                                String prefilledInput) {
    Bundle b = new Bundle();
    b.putInt(ARG_TITLE, titleId);
    b.putInt(ARG_HINT, hintId);
    b.putInt(ARG_POSITIVE_BUTTON, positiveButtonId);
    b.putString(ARG_PRE_FILLED_INPUT, prefilledInput);
    InputDialogFragment f = new InputDialogFragment();
    f.setArguments(b);
    return f;
  }

  public InputListener listener;

  private InputStringDialogBinding inputBinding;

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity c = getActivity();
    InputStringDialogBinding binding = InputStringDialogBinding.inflate(LayoutInflater.from(c));
    // Kept so that onStart can read the current text after the dialog is shown.
    inputBinding = binding;

    final Bundle args = Objects.requireNonNull(getArguments());
    final AlertDialog dialog = new AlertDialog.Builder(c)
        .setTitle(args.getInt(ARG_TITLE))
        .setView(binding.getRoot())
        .setPositiveButton(args.getInt(ARG_POSITIVE_BUTTON),
            (di, which) -> onPositiveClick(binding, di, which))
        .setNegativeButton(android.R.string.cancel,
            (di, which) -> onNegativeClick(di, which))
        .create();

    binding.editText.setHint(args.getInt(ARG_HINT));
    // Set before the watcher is added, so this text does not trigger it; onStart covers the
    // initial button state.
    binding.editText.setText(args.getString(ARG_PRE_FILLED_INPUT));
    binding.editText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public final void afterTextChanged(Editable s) {
        // TextUtils.isEmpty checks only length, so text made of spaces still enables the button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
      }
    });

    return dialog;
  }

  @Override
  public final void onStart() {
    super.onStart();
    // onStart runs once the dialog is shown, when its buttons can be looked up.
    AlertDialog dialog = (AlertDialog) getDialog();
    //noinspection ConstantConditions
    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        .setEnabled(!TextUtils.isEmpty(inputBinding.editText.getText()));
  }

  private void onPositiveClick(InputStringDialogBinding binding, DialogInterface dialogInterface,
                               int i) {
    if (listener != null) {
      // The binding captured in onCreateDialog supplies the text at the moment of the click,
      // reported with button code 1.
      listener.onClick(1,
          binding.editText.getText().toString());
    }
  }

  private void onNegativeClick(DialogInterface dialog, int which) {
    if (listener != null) {
      // Cancel reports button code 0 with an empty string, not the field's text.
      listener.onClick(0, "");
    }
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Later clicks are ignored until the host sets the listener again.
    listener = null;
  }

  public interface InputListener {
    void onClick(int button, String input);
  }
}

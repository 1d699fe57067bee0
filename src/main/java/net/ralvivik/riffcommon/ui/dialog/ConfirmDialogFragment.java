/*
 * Confirmation alert whose four string resource ids are stored in the fragment's arguments by
 * newInstance, so they survive recreation. onCreateDialog reads them back and reports button
 * clicks to the public listener field. onDetach clears that field, so it stays null until the host
 * sets it again.
 */
package net.ralvivik.riffcommon.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Objects;

/**
 * A dialog asking for the user's confirmation of an action.
 */
public final class ConfirmDialogFragment extends DialogFragment {
  private static final String ARG_TITLE = "ARG_TITLE", ARG_MESSAGE = "ARG_MESSAGE",
      ARG_POSITIVE_BUTTON_TEXT = "ARG_POSITIVE_BUTTON_TEXT",
      ARG_NEGATIVE_BUTTON_TEXT = "ARG_NEGATIVE_BUTTON_TEXT";

  /**
   * Passing -1 as negativeButtonId leaves out the negative button.
   */
  public static ConfirmDialogFragment newInstance(int titleId,
                                                  int messageId, int positiveButtonId,
                                                  int negativeButtonId) {
    Bundle b = new Bundle();
    b.putInt(ARG_TITLE, titleId);
    b.putInt(ARG_MESSAGE, messageId);
    b.putInt(ARG_POSITIVE_BUTTON_TEXT, positiveButtonId);
    b.putInt(ARG_NEGATIVE_BUTTON_TEXT, negativeButtonId);
    ConfirmDialogFragment f = new ConfirmDialogFragment();
    f.setArguments(b);
    return f;
  }

  public ButtonListener listener;

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    // Throws if the fragment was created without arguments, that is, without newInstance.
    final Bundle args = Objects.requireNonNull(getArguments());

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setTitle(args.getInt(ARG_TITLE))
        .setMessage(args.getInt(ARG_MESSAGE))
        .setPositiveButton(args.getInt(ARG_POSITIVE_BUTTON_TEXT),
            (dialog, which) -> onPositiveClick(dialog, which));
    int negative = args.getInt(ARG_NEGATIVE_BUTTON_TEXT);
    if (negative != -1) {
      builder.setNegativeButton(negative, (dialog, which) -> onNegativeClick(dialog, which));
    }
    return builder.create();
  }

  private void onPositiveClick(DialogInterface dialog, int which) {
    if (listener != null) {
      // The positive button reports the DialogInterface.BUTTON_POSITIVE constant.
      listener.onClick(DialogInterface.BUTTON_POSITIVE);
    }
  }

  private void onNegativeClick(DialogInterface dialog, int which) {
    if (listener != null) {
      // The negative button reports 0 rather than a DialogInterface constant, so listeners compare
      // against 0.
      listener.onClick(0);
    }
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Clicks that arrive after detaching are dropped because the listener is null.
    listener = null;
  }

  public interface ButtonListener {
    void onClick(int which);
  }
}

/*
 * Shows a name-entry dialog for a new setlist and reports the outcome through a listener field
 * that the host assigns. The create button starts disabled in onStart, and a text watcher
 * re-enables it whenever the field is non-empty, so a create click always carries at least one
 * character. Create reports code 1 with the typed text; cancel reports 0 with an empty string.
 */
package net.ralvivik.riffstudio.main.master.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.CreateSetlistDialogBinding;
import net.ralvivik.riffstudio.infra.BaseDialogFragment;
import net.ralvivik.riffstudio.shared.text.SimpleTextWatcher;

/**
 * A Dialog that creates a new setlist.
 */
public final class CreateSetlistDialog extends BaseDialogFragment {

    /**
     * Returns a new instance of the dialog
     */
    public static CreateSetlistDialog newInstance() {

        return new CreateSetlistDialog();
    }

    /**
     * Assigned by the host after creation; it is cleared in onDetach, so clicks go unreported
     * until it is set again.
     */
    public CreateListener listener;

    /**
     * A listener interface to get callbacks from the dialog
     */
    public interface CreateListener {

        void onClick(int which, String setlist);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Context context = getContext();
        final CreateSetlistDialogBinding contentView = CreateSetlistDialogBinding.inflate(
                LayoutInflater.from(context));

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.master_create_setlist_dialog_title))
                .setView(contentView.getRoot())
                .setPositiveButton(context.getString(R.string.master_create_setlist_dialog_button_create),
                        (di, i) -> onPositiveClick(contentView, di, i))
                .setNegativeButton(android.R.string.cancel, this::onNegativeClick)
                .create();

        // The button is looked up on each text change; for example, erasing the last character
        // disables it and typing one enables it again.
        contentView.editText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                final Button createBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                createBtn.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        return dialog;
    }

    private void onPositiveClick(CreateSetlistDialogBinding contentView, DialogInterface dialogInterface, int i) {

        if (listener != null) {
            // The text is read from the bound edit field at click time, so it is whatever is shown
            // when create is pressed.
            listener.onClick(1, contentView.editText.getText().toString());
        }
    }

    private void onNegativeClick(DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onClick(0, "");
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // The create button stays disabled until a name is entered.
        AlertDialog dialog = (AlertDialog) getDialog();
        final Button createBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        createBtn.setEnabled(false);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }
}

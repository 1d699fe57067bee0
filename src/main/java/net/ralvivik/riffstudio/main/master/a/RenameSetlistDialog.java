/*
 * Shows a dialog prefilled with a setlist's current name and reports the chosen name through a
 * listener that the host assigns. The setlist UUID and current name travel in the fragment's
 * arguments, so they are restored with the fragment. Both button lambdas capture the UUID, so each
 * callback names the setlist it concerns. It reuses the create dialog's layout binding and, like
 * that dialog, reports 1 for rename with the edited text and 0 for cancel with an empty string.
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
 * A Dialog that edits an existing setlist name.
 */
public final class RenameSetlistDialog extends BaseDialogFragment {

    private static final String ARG_SETLIST_UUID = "ARG_SETLIST_UUID";
    private static final String ARG_CURRENT_NAME = "ARG_CURRENT_NAME";

    /**
     * Returns a dialog to edit a setlist name.
     *
     * @param setlistUuid the UUID of the setlist whose name is being edited
     * @param currentName the current name of the setlist to edit
     */
    public static RenameSetlistDialog newInstance(String setlistUuid, String currentName) {

        final Bundle args = new Bundle();
        args.putString(ARG_SETLIST_UUID, setlistUuid);
        args.putString(ARG_CURRENT_NAME, currentName);
        final RenameSetlistDialog dialog = new RenameSetlistDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public RenameListener listener;

    /**
     * A listener interface to get callbacks from the dialog.
     */
    public interface RenameListener {

        /**
         * Called when a positive or negative button is clicked.
         */
        void onClick(int which, String setlistUuid, String newName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Context context = getContext();
        // Missing arguments fall back to empty strings, so a dialog built without newInstance
        // still opens with an empty field and reports an empty UUID.
        final String uuid = getArguments().getString(ARG_SETLIST_UUID, "");
        final String currentName = getArguments().getString(ARG_CURRENT_NAME, "");
        final CreateSetlistDialogBinding contentView = CreateSetlistDialogBinding.inflate(
                LayoutInflater.from(context));

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.master_rename_setlist_dialog_title))
                .setView(contentView.getRoot())
                .setPositiveButton(context.getString(R.string.master_rename_setlist_dialog_button_rename),
                        (di, i) -> onPositiveClick(uuid, contentView, di, i))
                .setNegativeButton(android.R.string.cancel,
                        (dialog1, which) -> onNegativeClick(uuid, dialog1, which))
                .create();

        // The current name is set before the watcher is attached, so prefilling does not run the
        // watcher; the rename button keeps its default enabled state until the text is first
        // edited.
        contentView.editText.setText(currentName);
        contentView.editText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                final Button renameBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Erasing the whole name disables rename, so once the field has been edited a
                // rename click carries at least one character.
                renameBtn.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        return dialog;
    }

    private void onPositiveClick(String setlistUuid, CreateSetlistDialogBinding contentView, DialogInterface dialogInterface, int i) {

        if (listener != null) {
            listener.onClick(1, setlistUuid,
                    contentView.editText.getText().toString());
        }
    }

    private void onNegativeClick(String setlistUuid, DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onClick(0, setlistUuid, "");
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Dropping the listener on detach means a host must assign it again, for example after
        // recreation, before clicks are reported.
        if (listener != null) {
            listener = null;
        }
    }
}

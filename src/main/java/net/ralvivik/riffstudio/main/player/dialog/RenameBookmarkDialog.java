/*
 * Shows an alert dialog with one text field for renaming a bookmark and reports the outcome to a
 * listener. The field starts with the current name, and both buttons forward to the listener
 * together with the bookmark id. The rename button's enabled state follows whether the trimmed
 * text is non-empty.
 */
package net.ralvivik.riffstudio.main.player.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.RenameBookmarkDialogBinding;
import net.ralvivik.riffstudio.infra.BaseDialogFragment;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.text.SimpleTextWatcher;

public final class RenameBookmarkDialog extends BaseDialogFragment {
    private static final String ARG_BOOKMARK_ID = "ARG_BOOKMARK_ID";
    private static final String ARG_CURRENT_NAME = "ARG_CURRENT_NAME";

    /**
     * The id and current name go into a Bundle, keyed by the ARG_ constants, and are read back in
     * onDestroy().
     */
    public static void show(FragmentManager fragmentManager, String bookmarkId, String currentName) {
        Bundle args = new Bundle();
        args.putString(ARG_BOOKMARK_ID, bookmarkId);
        args.putString(ARG_CURRENT_NAME, currentName);

        RenameBookmarkDialog dialog = new RenameBookmarkDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, "RenameBookmarkDialog");
    }

    /**
     * Assigned from outside and cleared in onDetach. While it is null, both button handlers report
     * nothing.
     */
    public OnRenameListener listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = Preconditions.checkNotNull(getContext());
        Bundle args = getArguments();
        // A missing argument falls back to an empty string, so the id and name used below are
        // never null.
        String bookmarkId = args.getString(ARG_BOOKMARK_ID, "");
        String currentName = args.getString(ARG_CURRENT_NAME, "");

        RenameBookmarkDialogBinding binding =
                RenameBookmarkDialogBinding.inflate(LayoutInflater.from(context));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.player_rename_bookmark_dialog_title))
                .setView(binding.getRoot())
                .setPositiveButton(context.getString(R.string.player_rename_bookmark_dialog_button_rename),
                        (dlg, id) -> onPositiveClick(bookmarkId, binding, dlg, id))
                .setNegativeButton(android.R.string.cancel,
                        (dlg, id) -> onNegativeClick(bookmarkId, dlg, id))
                .create();

        // The text is set before the watcher is attached, so the watcher first runs on a user
        // edit, after the dialog and its rename button exist.
        binding.editText.setText(currentName);
        binding.editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                // Whitespace-only text such as "   " trims to empty and disables the rename
                // button.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(trimmed(s)));
            }
        });

        if (dialog.getWindow() != null) {
            // Asks for the soft keyboard to be shown whenever the dialog window takes input focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return dialog;
    }

    private void onPositiveClick(String bookmarkId, RenameBookmarkDialogBinding binding, DialogInterface dialogInterface, int id) {
        if (listener != null) {
            listener.onClick(1, bookmarkId, trimmed(binding.editText.getText()));
        }
    }

    private void onNegativeClick(String bookmarkId, DialogInterface dialogInterface, int id) {
        if (listener != null) {
            listener.onClick(0, bookmarkId, "");
        }
    }

    private static String trimmed(CharSequence text) {
        // Strips leading and trailing whitespace, so "  Intro " becomes "Intro".
        return text.toString().trim();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping the listener means the detached fragment no longer holds a reference to its
        // caller.
        listener = null;
    }

    public interface OnRenameListener {
        /**
         * whichButton is 1 for rename, with the trimmed text as newName, and 0 for cancel, with an
         * empty newName.
         */
        void onClick(int whichButton, String bookmarkId, String newName);
    }
}

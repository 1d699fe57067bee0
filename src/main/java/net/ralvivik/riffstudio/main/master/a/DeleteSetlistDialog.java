package net.ralvivik.riffstudio.main.master.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import net.ralvivik.riffstudio.infra.BaseDialogFragment;

/**
 * An alert dialog with a title, a message and up to two buttons.
 */
public final class DeleteSetlistDialog extends BaseDialogFragment {

    /**
     * Common parameters are injected with a Bundle.
     */
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_POSITIVE_BUTTON_TEXT = "ARG_POSITIVE_BUTTON_TEXT";
    private static final String ARG_NEGATIVE_BUTTON_TEXT = "ARG_NEGATIVE_BUTTON_TEXT";

    /**
     * Returns a new dialog without a negative button
     *
     * @param id           the id of the dialog, for when multiple dialogs may exist
     * @param title        the title of the dialog
     * @param message      the message to display in the dialog
     * @param positiveText the text for the confirmation button
     */
    public static DeleteSetlistDialog newInstance(String id, String title, String message, String positiveText) {

        // A null negative text means no negative button, because c adds one only for non-empty
        // text.
        return newInstance(id, title, message, positiveText, null);
    }

    /**
     * Returns a new dialog with a negative button
     *
     * @param id           the id of the dialog, for when multiple dialogs may exist
     * @param title        the title of the dialog
     * @param message      the message to display in the dialog
     * @param positiveText the text for the confirmation button
     * @param negativeText the text for the deny button
     */
    public static DeleteSetlistDialog newInstance(
            String id,
            String title,
            String message,
            String positiveText,
            String negativeText
    ) {
        // Values are stored exactly as given; a null negativeText stays null and later suppresses
        // the negative button.
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE_BUTTON_TEXT, positiveText);
        args.putString(ARG_NEGATIVE_BUTTON_TEXT, negativeText);

        DeleteSetlistDialog dialog = new DeleteSetlistDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager fm) {

        if (fm == null) {
            // Do not show the dialog if the fragment manager is null.
            return;
        }
        final String id = getArguments().getString(ARG_ID);
        show(fm, id);
    }

    public String getDialogId() {

        Bundle args = getArguments();
        // Without arguments the id is null, so listeners may receive a null dialog id.
        if (args == null) {
            return null;
        }
        return args.getString(ARG_ID);
    }

    /**
     * Implement this interface to get callbacks from the dialog.
     */
    public interface ConfirmListener {

        /**
         * which is DialogInterface.BUTTON_POSITIVE for the confirm button and 0 for the deny
         * button.
         */
        void onClick(String dialogId, int which);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Bundle args = getArguments();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE_BUTTON_TEXT), this::onPositiveClick);

        final String negativeButtonText = args.getString(ARG_NEGATIVE_BUTTON_TEXT);
        // TextUtils.isEmpty treats null and "" alike, so either value omits the negative button.
        if (!TextUtils.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, this::onNegativeClick);
        }
        return builder.create();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {

        // With no listener set, the click is not reported anywhere.
        if (listener != null) {
            listener.onClick(getDialogId(), DialogInterface.BUTTON_POSITIVE);
        }
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        if (listener != null) {
            // This reports 0, not DialogInterface.BUTTON_NEGATIVE, so listeners must compare
            // against 0.
            listener.onClick(getDialogId(), 0);
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // The listener is dropped after super.onDetach(), so it must be assigned again before any later
        // click can be reported.
        if (listener != null) {
            listener = null;
        }
    }

    public ConfirmListener listener;
}

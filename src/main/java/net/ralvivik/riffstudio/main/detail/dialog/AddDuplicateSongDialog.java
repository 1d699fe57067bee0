/*
 * Confirmation dialog shown before a song already present is added again. The song travels in the
 * fragment arguments, so it is still available when onCreateDialog runs. Either button reports a
 * result code plus that song to the listener the host assigned, if one is still attached.
 */
package net.ralvivik.riffstudio.main.detail.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.BaseDialogFragment;

public final class AddDuplicateSongDialog extends BaseDialogFragment {
    /**
     * Bundle key for the Song parcelable; newInstance writes it and onCreateDialog reads it back.
     */
    private static final String ARG_SONG_METADATA = "ARG_SONG_METADATA";

    public DuplicateListener listener;

    public static AddDuplicateSongDialog newInstance(Song song) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_SONG_METADATA, song);

        AddDuplicateSongDialog dialog = new AddDuplicateSongDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Song song = getArguments().getParcelable(ARG_SONG_METADATA);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setlist_dialog_add_duplicate_song_title)
                .setMessage(R.string.setlist_dialog_add_duplicate_song_msg)
                .setPositiveButton(R.string.setlist_dialog_add_duplicate_song_button_add_duplicate,
                        (dialog, which) -> onConfirm(song, dialog, which)
                )
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onCancelled(song, dialog, which)
                )
                .create();
    }

    private void onConfirm(Song song, DialogInterface dialog, int which) {
        // The listener is cleared in onDestroyView, so a click arriving after that is silently
        // dropped.
        if (listener != null) listener.onClick(
                DuplicateListener.RESULT_CONFIRMED, song
        );
    }

    @SuppressWarnings("unused")
    private void onCancelled(Song song, DialogInterface dialog, int which) {
        if (listener != null) listener.onClick(
                DuplicateListener.RESULT_CANCELLED, song
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    /**
     * Both buttons call onClick with the same song; only the result code tells confirm from
     * cancel.
     */
    public interface DuplicateListener {
        int RESULT_CANCELLED = 0;
        int RESULT_CONFIRMED = 1;

        void onClick(int result, Song song);
    }
}

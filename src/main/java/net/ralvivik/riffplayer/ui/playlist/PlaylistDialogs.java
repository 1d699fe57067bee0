/*
 * Shows the two name-input dialogs used for playlists, each under a fixed tag that its host
 * matches to attach the result listener: DIALOG_ID_SAVE_QUEUE in QueueMenu.bindDialogCallbacks and
 * DIALOG_ID_CREATE_PLAYLIST in AddToPlaylistFragment.onAttachFragment.
 */
package net.ralvivik.riffplayer.ui.playlist;

import android.support.v4.app.FragmentManager;

import net.ralvivik.riffcommon.ui.dialog.InputDialogFragment;
import net.ralvivik.riffplayer.R;

public final class PlaylistDialogs {

    public static void showSaveQueueDialog(FragmentManager fragmentManager) {
        InputDialogFragment dialog = InputDialogFragment.newInstance(R.string.dialog_save_queue_title,
                R.string.dialog_save_queue_hint,
                R.string.dialog_save_queue_positive_button);
        dialog.show(fragmentManager, "DIALOG_ID_SAVE_QUEUE");
    }

    public static void showCreatePlaylistDialog(FragmentManager fragmentManager) {
        InputDialogFragment dialog = InputDialogFragment.newInstance(R.string.dialog_create_playlist_title,
                R.string.dialog_create_playlist_hint,
                R.string.dialog_create_playlist_positive_button);
        dialog.show(fragmentManager, "DIALOG_ID_CREATE_PLAYLIST");
    }
}

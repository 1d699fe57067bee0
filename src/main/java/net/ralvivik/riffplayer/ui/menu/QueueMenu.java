/*
 * Shows a popup menu for one stored queue, opens the matching delete, rename or save-as-playlist
 * dialog, and applies the confirmed result to Realm. show records the queue's uuid in selectedName
 * and picks one of two menu layouts by queue type. handleMenuItem opens a dialog under a fixed
 * tag. bindDialogCallbacks must be called with each attached dialog fragment to reconnect its
 * listener by that tag. The confirm callbacks use realm and selectedName, then clear selectedName.
 * Without fragmentManager no dialog appears, and without realm confirmations do nothing.
 */
package net.ralvivik.riffplayer.ui.menu;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import io.realm.Realm;

import net.ralvivik.riffcommon.ui.dialog.ConfirmDialogFragment;
import net.ralvivik.riffcommon.ui.dialog.InputDialogFragment;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.data.queue.BasicStoredQueue;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.ui.playlist.PlaylistDialogs;
import net.ralvivik.riffplayer.util.Toasts;

/* This is a menu that has 3 different dialogs depending on the selected option.
 * PopupMenu instances will be created for 2 different layouts depending on whether the
 * selected queue is saved as a playlist or not, as these have different available options.
 */
public final class QueueMenu {
    /**
     * Realm used by the async delete, rename and save calls; when it is null, every confirmation
     * is ignored.
     */
    public Realm realm;
    /**
     * Host for the dialogs. When it is null, the menu items still count as handled, but no dialog
     * appears.
     */
    public FragmentManager fragmentManager;

    /**
     * Holds the uuid, not the display name, of the queue last shown. It is cleared after a
     * confirmation is applied or when an unknown item is clicked.
     */
    public String selectedName;

    public void show(View clickAnchor, BasicStoredQueue storedQueue) {
        this.selectedName = storedQueue.getUuid();
        PopupMenu queueListPopupMenu = new PopupMenu(clickAnchor.getContext(), clickAnchor);
        // Type 1 selects the saved-item layout and any other type the unsaved one. It is the same
        // type value that AddToPlaylistFragment lists as playlists.
        queueListPopupMenu.inflate(
                storedQueue.getType() == 1
                        ? R.menu.menu_queues_list_saved_item : R.menu.menu_queues_list_unsaved_item);
        // Bind listeners
        queueListPopupMenu.setOnMenuItemClickListener(item ->
                handleMenuItem(storedQueue, item));
        // So... Show menu.
        queueListPopupMenu.show();
    }

    /**
     * Returns true for the three known ids even when no dialog could be shown, so the popup treats
     * them as handled.
     */
    private boolean handleMenuItem(BasicStoredQueue queue, MenuItem item) {
        @IdRes int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_delete_queue:
                if (null != fragmentManager) {
                    ConfirmDialogFragment deleteQueueDialog =
                            ConfirmDialogFragment.newInstance(R.string.dialog_delete_queue_title,
                                    R.string.dialog_delete_queue_msg,
                                    R.string.dialog_delete_queue_positive_button,
                                    R.string.generic_dialog_button_cancel);
                    deleteQueueDialog.show(fragmentManager, "DIALOG_ID_DELETE_QUEUE");
                }
                return true;
            case R.id.action_rename_queue:
                String queueName = queue.getName();
                if (null != fragmentManager) {
                    InputDialogFragment renameQueueDialog =
                            InputDialogFragment.newInstance(R.string.dialog_rename_queue_title,
                                    R.string.dialog_rename_queue_hint,
                                    R.string.dialog_rename_queue_positive_button,
                                    queueName);
                    renameQueueDialog.show(fragmentManager, "DIALOG_ID_RENAME_QUEUE");
                }
                return true;
            case R.id.action_save_as_playlist:
                if (null != fragmentManager) {
                    // PlaylistDialogs tags the save dialog DIALOG_ID_SAVE_QUEUE, which is the tag
                    // bindDialogCallbacks matches.
                    PlaylistDialogs.showSaveQueueDialog(fragmentManager);
                }
                return true;
            default:
                // Because the selection is cleared here, a later confirmation from an earlier
                // dialog finds no selection and does nothing.
                selectedName = null;
                return false;
        }
    }

    /**
     * Matches the fragment by tag and sets at most one listener. The casts assume the save and
     * rename tags belong to InputDialogFragment instances and the delete tag to a
     * ConfirmDialogFragment, as created by handleMenuItem and PlaylistDialogs.
     */
    public void bindDialogCallbacks(Fragment childFragment) {
        if ("DIALOG_ID_SAVE_QUEUE".equals(childFragment.getTag())) {
            ((InputDialogFragment) childFragment).listener =
                    this::onSaveQueueConfirmed;
            return;
        }
        if ("DIALOG_ID_RENAME_QUEUE".equals(childFragment.getTag())) {
            ((InputDialogFragment) childFragment).listener =
                    this::onRenameConfirmed;
            return;
        }
        if ("DIALOG_ID_DELETE_QUEUE".equals(childFragment.getTag())) {
            ((ConfirmDialogFragment) childFragment).listener =
                    result -> onDeleteConfirmed(childFragment, result);
        }
    }

    /**
     * Proceeds only when result is -1, whereas the rename and save callbacks require 1.
     */
    private void onDeleteConfirmed(Fragment fragment, int result) {
        if (result != -1) {
            return;
        }
        // Context is read before the async call so the completion toast can use it. When the
        // fragment has no context, the deletion still runs but no toast is shown.
        Context context = fragment.getContext();
        if (null == realm || null == selectedName)
            return;
        MediaQueues.deleteStoredMediaQueueAsync(realm,
                selectedName,
                new MediaQueues.CompletionCallback() {
                    @Override
                    public void onComplete() {
                        if (context != null) {
                            Toasts.showToast(context, R.string.toast_msg_delete_playlist_success, Toast.LENGTH_SHORT);
                        }
                    }
                });
        // Cleared right after the async delete starts, not on completion; the completion callback
        // does not read it.
        selectedName = null;
    }

    /**
     * Renames the queue whose uuid is in selectedName to the entered name. Any other result
     * returns early and leaves selectedName set.
     */
    private void onRenameConfirmed(int result, String name) {
        if (result != 1) {
            return;
        }
        if (null == realm || null == selectedName)
            return;
        MediaQueues.renameStoredMediaQueueAsync(realm, selectedName, name);
        selectedName = null;
    }

    /**
     * Turns the unsaved queue whose uuid is in selectedName into a named one with the entered
     * name. Any other result leaves selectedName set.
     */
    private void onSaveQueueConfirmed(int result, String name) {
        if (result != 1) {
            return;
        }
        if (null == realm || null == selectedName)
            return;
        MediaQueues.upgradeToNamedAsync(realm, selectedName, name);
        selectedName = null;
    }
}

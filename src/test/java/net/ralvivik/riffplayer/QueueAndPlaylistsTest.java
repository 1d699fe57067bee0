/*
 * Robolectric tests that drive Riff Player's UI over the three songs PlayerRig inserts and check
 * the results mostly through the stored queues in Realm. Each test starts the app with storage
 * permission, opens tabs by position, and acts through row option buttons, long presses and popup
 * menu picks. confirm fills and submits the name dialogs and checks that an empty name is refused.
 * touchCallback reaches the queue panel's drag and swipe callback by reflection. Queue checks go
 * through queueTitles, which waits for background builds to land in Realm.
 */
package net.ralvivik.riffplayer;

import static net.ralvivik.riffplayer.PlayerRig.idle;
import static net.ralvivik.riffplayer.PlayerRig.injected;
import static net.ralvivik.riffplayer.PlayerRig.list;
import static net.ralvivik.riffplayer.PlayerRig.longPress;
import static net.ralvivik.riffplayer.PlayerRig.page;
import static net.ralvivik.riffplayer.PlayerRig.pick;
import static net.ralvivik.riffplayer.PlayerRig.queueTitles;
import static net.ralvivik.riffplayer.PlayerRig.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.ralvivik.riffcommon.medialib.AllSongsQuery;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.data.queue.BasicStoredQueue;
import net.ralvivik.riffplayer.data.queue.MediaQueues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import io.realm.Realm;

/** Riff Player's row menus, multi-select, playlists and favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class QueueAndPlaylistsTest {

    @Test
    public void trackMenuAndSelectionMenuReachTheActionsTheirItemsName() throws Exception {
        RiffPlayerActivity activity = PlayerRig.start(true);
        // Tab 2 lists the songs as Freddie, Morning, Noon, so child 1 is Morning and child 2 is
        // Noon.
        RecyclerView songs = list(page(activity, 2));
        songs.getChildAt(1).findViewById(R.id.optionsButton).performClick();
        pick(R.id.action_add_to_favorites);
        // Favourites is found by its fixed uuid, which queueTitles matches exactly.
        assertEquals(Collections.singletonList("Morning"), queueTitles(MediaQueues.FIXED_UUID_FAVORITES));

        songs.getChildAt(2).findViewById(R.id.optionsButton).performClick();
        pick(R.id.action_add_to_playlist);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("AddToPlaylistDialogFragment");
        // The first row of the add-to-playlist dialog opens the create-playlist dialog as its
        // child, which confirm then names Road, so Noon ends up in the playlist Road.
        list(dialog).getChildAt(0).performClick();
        idle();
        confirm(dialog.getChildFragmentManager().findFragmentByTag("DIALOG_ID_CREATE_PLAYLIST"), "Road");
        assertEquals(Collections.singletonList("Noon"), queueTitles("Road"));

        // Fetched and laid out again so the children reflect the page after the dialogs.
        songs = list(page(activity, 2));
        // Long presses select Freddie and Noon. Added to favourites with Morning, they are
        // compared as a set because the order is not checked.
        longPress(songs, 0);
        longPress(songs, 2);
        page(activity, 2).getView().findViewById(R.id.actionBarContainer)
                .findViewById(R.id.optionsButton).performClick();
        pick(R.id.action_add_to_favorites);
        assertEquals(new HashSet<>(Arrays.asList("Morning", "Freddie", "Noon")),
                new HashSet<>(queueTitles(MediaQueues.FIXED_UUID_FAVORITES)));

        longPress(list(page(activity, 2)), 1);
        page(activity, 2).getView().findViewById(R.id.actionBarContainer)
                .findViewById(R.id.optionsButton).performClick();
        pick(R.id.action_play_selected);
        // The played selection holds only Morning, so the earlier selection was not carried over
        // after its action.
        assertEquals(Collections.singletonList("Morning"), queueTitles("userSelection:"));
    }

    @Test
    public void albumAndArtistRowMenusPlayTheirTracks() throws Exception {
        RiffPlayerActivity activity = PlayerRig.start(true);
        list(page(activity, 0)).getChildAt(1).findViewById(R.id.optionsButton).performClick();
        pick(R.id.action_play_all_tracks);
        // The key carries artist id 2, whose only song is Freddie.
        assertEquals(Collections.singletonList("Freddie"), queueTitles("artistTracks:2"));
        list(page(activity, 1)).getChildAt(0).performLongClick();
        pick(R.id.action_play);
        // A long click on an album row opens the same kind of menu, and album 1 plays in track
        // order, Morning then Noon.
        assertEquals(Arrays.asList("Morning", "Noon"), queueTitles("album:1"));
    }

    @Test
    public void playlistsAreCreatedRenamedOpenedPlayedAndDeleted() throws Exception {
        RiffPlayerActivity activity = PlayerRig.start(true);
        List<Song> songs = new AllSongsQuery<Song>(new MediaQueries(RuntimeEnvironment.getApplication())).getAll();
        Realm realm = Realm.getDefaultInstance();
        // Built off the main thread with a no-op callback. The refresh lets this Realm see the
        // commit before it is closed.
        MediaQueues.createPlaylistAsync(realm, "Mix", songs, uuid -> { });
        realm.refresh();
        realm.close();
        Fragment playlists = page(activity, 3);
        playlists.getView().findViewById(R.id.createPlaylistButton).performClick();
        idle();
        confirm(playlists.getChildFragmentManager().findFragmentByTag("DIALOG_ID_CREATE_PLAYLIST"), "Empty");
        // An empty playlist gives an empty list, not null, so it was found.
        assertEquals(Collections.emptyList(), queueTitles("Empty"));

        RecyclerView rows = list(playlists);
        rows.getChildAt(titles(rows).indexOf("Mix")).findViewById(R.id.optionsButton).performClick();
        pick(R.id.action_rename_queue);
        DialogFragment rename = (DialogFragment) playlists.getChildFragmentManager().findFragmentByTag("DIALOG_ID_RENAME_QUEUE");
        // The rename dialog opens with its button enabled, and confirm then clears the text to
        // check that an empty name is refused.
        assertTrue(((AlertDialog) rename.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        confirm(playlists.getChildFragmentManager().findFragmentByTag("DIALOG_ID_RENAME_QUEUE"), "Road Mix");
        // Renaming keeps the tracks in the order AllSongsQuery returned them.
        assertEquals(Arrays.asList("Freddie", "Morning", "Noon"), queueTitles("Road Mix"));

        rows = list(playlists);
        rows.getChildAt(titles(rows).indexOf("Road Mix")).performClick();
        Fragment details = injected(activity);
        // titles also reads the details header row, "3 tracks", ahead of the numbered tracks.
        assertEquals(Arrays.asList("3 tracks", "1. Freddie", "2. Morning", "3. Noon"), titles(list(details)));
        // its view made again, as on the way back to it, lists the tracks again
        details.getFragmentManager().beginTransaction().detach(details).commitNow();
        details.getFragmentManager().beginTransaction().attach(details).commitNow();
        idle();
        assertEquals(Arrays.asList("3 tracks", "1. Freddie", "2. Morning", "3. Noon"), titles(list(details)));
        details.getView().findViewById(R.id.playNowButton).performClick();
        // Play now builds a queue whose key starts with "playlist:".
        assertEquals(Arrays.asList("Freddie", "Morning", "Noon"), queueTitles("playlist:"));

        // Back closes the details, leaving the playlists tab to be laid out again.
        activity.onBackPressed();
        rows = list(playlists);
        rows.getChildAt(titles(rows).indexOf("Road Mix")).findViewById(R.id.optionsButton).performClick();
        pick(R.id.action_delete_queue);
        DialogFragment confirm = (DialogFragment) playlists.getChildFragmentManager()
                .findFragmentByTag("DIALOG_ID_DELETE_QUEUE");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        realm = Realm.getDefaultInstance();
        realm.refresh();
        idle();
        // The deleted playlist is checked by name and playlist type in Realm, since its row no
        // longer gives a queue to read.
        assertEquals(0, realm.where(BasicStoredQueue.class).equalTo("name", "Road Mix")
                .equalTo("type", MediaQueues.MEDIA_QUEUE_PLAYLIST).findAll().size());
        realm.close();
    }

    @Test
    public void queuePanelReordersRemovesMarksMissingTracksAndSavesAsAPlaylist() throws Exception {
        RiffPlayerActivity activity = PlayerRig.start(true);
        // Tapping the first song plays all tracks, stored under a key starting with "allTracks".
        list(page(activity, 2)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("Freddie", "Morning", "Noon"), queueTitles("allTracks"));
        // Waits up to 100 rounds of 20 ms for the player to load the queue built in the
        // background.
        for (int i = 0; i < 100 && activity.player.getCurrentPlaylist() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3, activity.player.getCurrentPlaylist().size());
        // Deleting Morning's data file lets the queue panel mark that track as missing.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Morning.wav").delete());
        NowPlayingFragment nowPlaying = (NowPlayingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.bottomSheetContainer);
        nowPlaying.onMediaQueueClicked();
        idle();
        Fragment queue = nowPlaying.getChildFragmentManager().findFragmentByTag("media-queue");
        RecyclerView rows = list(queue);
        assertEquals(Arrays.asList("Freddie", "Morning", "Noon"), titles(rows));

        // Drags row 0 (Freddie) onto row 1: selection, move and clearView are called in the order
        // a real drag uses. The stored order becomes Morning, Freddie, Noon.
        ItemTouchHelper.Callback touch = touchCallback(rows);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        touch.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        touch.onMove(rows, first, rows.findViewHolderForAdapterPosition(1));
        touch.clearView(rows, first);
        assertEquals(Arrays.asList("Morning", "Freddie", "Noon"), queueTitles("allTracks"));
        // Swiping the row at position 2 (Noon) left removes it from the stored queue.
        touch.onSwiped(list(queue).findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("Morning", "Freddie"), queueTitles("allTracks"));

        View missingIcon = null;
        // Polls until Morning's row, now first, shows its missing icon. queueTitles is called only
        // for its Realm refresh and looper runs.
        for (int i = 0; i < 100 && (missingIcon == null || missingIcon.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            queueTitles("allTracks");
            missingIcon = list(queue).getChildAt(0).findViewById(R.id.missingIcon);
        }
        assertEquals(View.VISIBLE, missingIcon.getVisibility());
        list(queue).getChildAt(0).performClick();
        // Tapping a missing track shows this toast.
        assertEquals(activity.getString(R.string.msg_media_queue_track_missing), ShadowToast.getTextOfLatestToast());

        ((net.ralvivik.riffplayer.ui.QueueFragment) queue).onMenuButtonClicked(rows);
        // Save as playlist is offered in the queue panel's menu.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_save_as_playlist).isVisible());
        pick(R.id.action_save_as_playlist);
        confirm(queue.getChildFragmentManager().findFragmentByTag("DIALOG_ID_SAVE_QUEUE"), "Saved");
        assertEquals(Arrays.asList("Morning", "Freddie"), queueTitles("Saved"));
    }

    /**
     * Finds the ItemTouchHelper attached to the list as an item decoration and returns its private
     * mCallback by reflection. It fails the test if none is attached.
     */
    private static ItemTouchHelper.Callback touchCallback(RecyclerView rows) throws ReflectiveOperationException {
        for (int i = 0; i < rows.getItemDecorationCount(); i++) {
            if (rows.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(rows.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }

    /** Types a name into an input dialog, which refuses an empty one, and confirms it. */
    private static void confirm(Fragment inputDialog, String name) {
        // The text is cleared first and the button must then be disabled, so the refusal is
        // checked even for a prefilled dialog such as rename. The idle after the click runs the
        // work the dialog posts.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) inputDialog).getDialog();
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText input = dialog.findViewById(R.id.edit_text);
        input.setText("");
        assertFalse(positive.isEnabled());
        input.setText(name);
        assertTrue(positive.isEnabled());
        positive.performClick();
        idle();
    }
}

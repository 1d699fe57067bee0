/*
 * Drives the setlist master grid of a running MainActivity, both through the fragment's data
 * source and through taps, long presses and dialogs. It then checks the toolbar, the songs adapter
 * and Realm. Creating a setlist is gated on the multiple-setlists feature. Rename and delete go
 * through the action mode a long press opens, and the dialogs are found by tag in the master
 * fragment's child fragment manager.
 */
package net.ralvivik.riffstudio.main.master;

import static net.ralvivik.riffstudio.StudioStart.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.widget.EditText;

import io.realm.Realm;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.infra.AppPreferences;
import net.ralvivik.riffstudio.main.detail.SetlistFragment;
import net.ralvivik.riffstudio.profeatures.ProFeaturesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Riff Studio's setlist master page: browse and open, create (pro), rename and delete setlists. */
@RunWith(RobolectricTestRunner.class)
public class SetlistMasterJobsTest {

    @Test
    public void tappingASetlistTileShowsItsSongs() throws Exception {
        MainActivity activity = StudioStart.start().get();
        SetlistMasterFragment master = master(activity);
        master.setlistSource.addSetlist("Gig");
        StudioStart.settle(activity);
        // The song's file does not need to exist, because this test only counts the rows in the
        // adapter.
        master.setlistSource.addSongToSetlist(setlistUuid("Gig"), new Song("Intro", "Band", "Live", "audio/x-wav",
                "intro.wav", Uri.parse("file:///sdcard/intro.wav"), 1000), uuid -> { });
        StudioStart.settle(activity);
        SetlistFragment setlist = (SetlistFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.setlistContainer);
        RecyclerView songs = setlist.getRootView().findViewById(R.id.songList);

        // The tile is found by its text and clicked as a user tap would be.
        rowShowing((RecyclerView) master.getView(), "Gig").performClick();
        StudioStart.settle(activity);

        assertEquals("Gig", activity.binding.toolbar.getSubtitle());
        // the song and the footer
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void creatingIsProWhileRenamingAndDeletingWorkFromTheActionMode() throws Exception {
        MainActivity activity = StudioStart.start().get();
        SetlistMasterFragment master = master(activity);
        // Without the multiple-setlists feature, the create menu opens the pro-features screen
        // instead of the dialog.
        shadowOf(activity).clickMenuItem(R.id.action_create_setlist);
        assertEquals(ProFeaturesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(master.getChildFragmentManager().findFragmentByTag("DIALOG_ID_CREATE_SETLIST"));

        // owned only through test code
        new FeatureCache(new AppPreferences(activity.getApplication()))
                .setOwned(StoreFeatures.Feature.MULTIPLE_SETLISTS, true);
        shadowOf(activity).clickMenuItem(R.id.action_create_setlist);
        StudioStart.settle(activity);
        AlertDialog create = dialog(master, "DIALOG_ID_CREATE_SETLIST");
        // The create button stays disabled while the name field is empty.
        assertFalse(create.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) create.findViewById(R.id.edit_text)).setText("Practice");
        ((EditText) create.findViewById(R.id.edit_text)).setText("");
        // Typing and then clearing the name must disable the button again, not only start it
        // disabled.
        assertFalse(create.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) create.findViewById(R.id.edit_text)).setText("Practice");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StudioStart.settle(activity);
        String practice = setlistUuid("Practice");
        assertNotNull(practice);

        RecyclerView grid = (RecyclerView) master.getView();
        StudioStart.longPress(grid, rowShowing(grid, "Practice"));
        StudioStart.actionMode(activity).getMenu().performIdentifierAction(R.id.action_rename_setlist, 0);
        StudioStart.settle(activity);
        AlertDialog rename = dialog(master, "DIALOG_ID_RENAME_SETLIST");
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Warm-up");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StudioStart.settle(activity);
        // A rename keeps the setlist's uuid and changes only its name.
        assertEquals(practice, setlistUuid("Warm-up"));
        // The action mode closes once the rename is confirmed.
        assertNull(StudioStart.actionMode(activity));

        StudioStart.longPress(grid, rowShowing(grid, "Warm-up"));
        ActionMode mode = StudioStart.actionMode(activity);
        assertTrue(mode.getMenu().findItem(R.id.action_delete_setlist).isVisible());
        mode.getMenu().performIdentifierAction(R.id.action_delete_setlist, 0);
        StudioStart.settle(activity);
        // Deleting asks for confirmation first, and the setlist is removed only after the positive
        // button.
        dialog(master, "DIALOG_ID_DELETE_SETLIST").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StudioStart.settle(activity);
        assertNull(setlistUuid("Warm-up"));

        // the last setlist can't be deleted
        StudioStart.longPress(grid, rowShowing(grid, "Default Setlist"));
        // With only the default setlist left, the delete action is hidden.
        assertFalse(StudioStart.actionMode(activity).getMenu().findItem(R.id.action_delete_setlist).isVisible());
    }

    private static SetlistMasterFragment master(MainActivity activity) {
        return (SetlistMasterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.masterSetlistContainer);
    }

    private static AlertDialog dialog(SetlistMasterFragment master, String tag) {
        return (AlertDialog) ((DialogFragment) master.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Returns null when no setlist has the name, which the delete check relies on.
     */
    private static String setlistUuid(String name) {
        Realm realm = Realm.getDefaultInstance();
        try {
            BasicSetlist setlist = realm.where(BasicSetlist.class).equalTo("name", name).findFirst();
            return setlist != null ? setlist.getUuid() : null;
        } finally {
            realm.close();
        }
    }
}

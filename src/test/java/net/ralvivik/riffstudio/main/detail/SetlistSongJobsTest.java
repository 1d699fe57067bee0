/*
 * Drives the setlist page of a running MainActivity through its menus, long-press action modes,
 * drags and dialogs. Each test then reads the result straight from Realm through the helpers at
 * the end of the class. openNewSetlist builds a named setlist whose songs are real WAV files in
 * the app's files directory and shows it. After each step the tests wait with settleUntil before
 * they look up dialogs or stored rows.
 */
package net.ralvivik.riffstudio.main.detail;

import static net.ralvivik.riffstudio.StudioStart.laidOut;
import static net.ralvivik.riffstudio.StudioStart.settleUntil;
import static net.ralvivik.riffstudio.StudioStart.touch;
import static net.ralvivik.riffstudio.StudioStart.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.RealmSetlist;
import net.ralvivik.riffstudio.demo.DemoSongLoader;
import net.ralvivik.riffstudio.editsong.EditSongActivity;
import net.ralvivik.riffstudio.picker.PickerActivity;
import net.ralvivik.riffstudio.shared.WavFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Riff Studio's setlist page: adding, reordering, removing, moving and editing songs; demo song; missing files. */
@RunWith(RobolectricTestRunner.class)
public class SetlistSongJobsTest {

    /**
     * This is the uuid of the setlist present from first start. Picked songs go into it, the move
     * dialog offers it, and count() searches only this setlist.
     */
    private static final String DEFAULT_SETLIST = "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e";

    @Test
    public void theSystemPickerAddsASongAsksBeforeADuplicateAndRefusesText() throws Exception {
        MainActivity activity = StudioStart.start().get();
        SetlistFragment fragment = fragment(activity);
        // With search picking off, the add-song menu starts the system document picker; the
        // search-picker test keeps the setting as it is and gets PickerActivity.
        fragment.preferences.setFilePickingUseSearch(false);
        Intent pick = pick(activity);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        // A real WAV file is needed so the added song has a supported format, unlike the text file
        // further down.
        Uri wav = Uri.fromFile(WavFiles.write(new File(activity.getFilesDir(), "riff.wav"), 8000, 1, 1.0, 0.0, 0.5));

        // Delivering the result against the intent that was started lets the activity match it to
        // its pending request, as if the user had chosen the file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(wav));
        settleUntil(activity, () -> count(wav) == 1);
        assertEquals(1, count(wav));

        // Picking the same URI again does not add straight away; the fragment first shows a prompt
        // tagged as a duplicate song.
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_OK, new Intent().setData(wav));
        settleUntil(activity, () -> fragment.getChildFragmentManager().findFragmentByTag(SetlistFragment.DIALOG_ID_ADD_DUPLICATE_SONG) != null);
        dialog(fragment, SetlistFragment.DIALOG_ID_ADD_DUPLICATE_SONG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(activity, () -> count(wav) == 2);
        assertEquals(2, count(wav));

        File text = new File(activity.getFilesDir(), "notes.txt");
        Files.write(text.toPath(), "only words, no sound".getBytes("UTF-8"));
        // A text file is refused with a toast about an unsupported format, and no song with its
        // URI is stored.
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        settleUntil(activity, () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.msg_song_can_not_add_unsupported_format), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(Uri.fromFile(text)));
    }

    @Test
    public void theSearchPickerReturnsTheTappedSongWhichIsAdded() throws Exception {
        MainActivity activity = StudioStart.start().get();
        File wav = WavFiles.write(new File(activity.getFilesDir(), "found.wav"), 8000, 1, 1.0, 0.0, 0.5);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, "Found Riff");
        values.put(MediaStore.Audio.Media.ARTIST, "Ada Brook");
        values.put(MediaStore.Audio.Media.ALBUM, "Bar Sessions");
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "found.wav");
        values.put(MediaStore.Audio.Media.DATA, wav.getPath());
        values.put(MediaStore.Audio.Media.DURATION, 1000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // The MediaStore row lets the search picker find the file by its title.
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        Intent pick = pick(activity);
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        RecyclerView results = picker.findViewById(R.id.resultsList);
        ((EditText) picker.findViewById(R.id.searchInput)).setText("Found");
        // The results list fills in once the query for "Found" has run, so the row lookup must
        // wait for it.
        settleUntil(activity, () -> results.getAdapter().getItemCount() > 0);
        View row = StudioStart.rowShowing(results, "Found Riff");
        // Html.fromHtml keeps the no-break space the artist and album pieces begin with
        assertEquals("\u00A0\u00B7 Ada Brook\u00A0\u00B7 Bar Sessions",
                ((TextView) row.findViewById(R.id.artist)).getText().toString());
        // Tapping the row finishes the picker with the chosen Song in the "AUDIO_RESULT" extra.
        row.performClick();
        settleUntil(activity, picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Found Riff", ((Song) result.getParcelableExtra("AUDIO_RESULT")).title);

        // The picker's result code and intent are forwarded to MainActivity by hand, as the system
        // would do when PickerActivity finishes.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        // The result's data URI is what gets stored as the song's media-store URI, so count()
        // finds it.
        settleUntil(activity, () -> count(result.getData()) == 1);
        assertEquals(1, count(result.getData()));
    }

    @Test
    public void songsAreReorderedByDrag() throws Exception {
        MainActivity activity = StudioStart.start().get();
        SetlistFragment fragment = fragment(activity);
        String band = openNewSetlist(activity, fragment, "Band", "One", "Two", "Three");
        RecyclerView songs = laidOut(fragment.getRootView().findViewById(R.id.songList));

        View one = songs.getChildAt(0);
        // The gesture starts at the horizontal middle and vertical centre of the first row, "One".
        float x = one.getWidth() / 2f;
        float y = one.getTop() + one.getHeight() / 2f;
        // held on "One", then moved down past "Two" and dropped
        long down = StudioStart.hold(songs, x, y);
        // Three moves of 0.45 row heights take the finger 1.35 rows down, from 0.5h to 1.85h,
        // which lies inside the second row past its centre at 1.5h.
        for (int step = 1; step <= 3; step++) {
            y += one.getHeight() * 0.45f;
            // Every event reuses the same down time, so the moves and the lift count as one
            // gesture with the hold.
            touch(songs, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y);
        }
        touch(songs, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
        settleUntil(activity, () -> titles(band).equals(Arrays.asList("Two", "One", "Three")));
        assertEquals(Arrays.asList("Two", "One", "Three"), titles(band));
    }

    @Test
    public void songsAreRemovedAndMovedToAnotherSetlist() throws Exception {
        MainActivity activity = StudioStart.start().get();
        SetlistFragment fragment = fragment(activity);
        // The order Two, One, Three is chosen so that removing position 2 ("Three") leaves Two,
        // One.
        String band = openNewSetlist(activity, fragment, "Band", "Two", "One", "Three");

        longPress(fragment, 2).getMenu().performIdentifierAction(R.id.action_remove, 0);
        settleUntil(activity, () -> titles(band).size() == 2);
        assertEquals(Arrays.asList("Two", "One"), titles(band));

        // Position 0 is "Two", the song the move dialog then sends away.
        ActionMode mode = longPress(fragment, 0);
        assertTrue(mode.getMenu().findItem(R.id.action_move_songs).isVisible());
        mode.getMenu().performIdentifierAction(R.id.action_move_songs, 0);
        // The condition never holds, so this only lets the dialog be shown before it is looked up.
        settleUntil(activity, () -> false);
        AlertDialog move = dialog(fragment, "DIALOG_ID_MOVE_SONGS");
        // The target spinner starts on the only other setlist, the default one.
        assertEquals("Default Setlist", ((Spinner) move.findViewById(R.id.target_setlist_spinner)).getSelectedItem().toString());
        move.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(activity, () -> titles(band).size() == 1);
        assertEquals(Arrays.asList("One"), titles(band));
        // contains is used because the default setlist may also hold the demo song.
        assertTrue(titles(DEFAULT_SETLIST).contains("Two"));
    }

    @Test
    public void aSongWhoseFileIsGoneIsMarkedMissingAndOffersNoEditOrExport() throws Exception {
        ActivityController<MainActivity> controller = StudioStart.start();
        MainActivity activity = controller.get();
        SetlistFragment fragment = fragment(activity);
        String band = openNewSetlist(activity, fragment, "Band", "Here", "Gone");
        // This removes the file openNewSetlist wrote for the "Gone" song.
        new File(activity.getFilesDir(), "Gone.wav").delete();
        // back to the app after the file went away
        controller.pause().resume();
        // The missing flag is set only after the resume, so the test waits for it; "Here" keeps
        // its file and is not marked.
        settleUntil(activity, () -> fragment.setlistRepository.getSongSync(songUuid(band, 1)).isMissing());
        assertFalse(fragment.setlistRepository.getSongSync(songUuid(band, 0)).isMissing());

        ActionMode mode = longPress(fragment, 1);
        // For a missing song, both edit and export are hidden from the action mode.
        assertFalse(mode.getMenu().findItem(R.id.action_edit_song).isVisible());
        assertFalse(mode.getMenu().findItem(R.id.action_export).isVisible());
        // Finishing this mode lets the next long press start a fresh one for the other song.
        mode.finish();
        mode = longPress(fragment, 0);
        assertTrue(mode.getMenu().findItem(R.id.action_edit_song).isVisible());
        assertTrue(mode.getMenu().findItem(R.id.action_export).isVisible());
    }

    @Test
    public void editingASongSavesItsNewTitleAndArtist() throws Exception {
        MainActivity activity = StudioStart.start().get();
        SetlistFragment fragment = fragment(activity);
        String band = openNewSetlist(activity, fragment, "Band", "Draft");
        longPress(fragment, 0).getMenu().performIdentifierAction(R.id.action_edit_song, 0);
        // The edit action only starts EditSongActivity, so the test builds that activity from the
        // started intent.
        EditSongActivity editor = Robolectric.buildActivity(EditSongActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View screen = editor.getWindow().getDecorView();
        // The editor fills its fields after it starts, so the title field is found by its text
        // "Draft" once it shows it; the artist field shows "Artist", as set by openNewSetlist.
        settleUntil(activity, () -> field(screen, "Draft") != null);
        field(screen, "Draft").setText("Final");
        field(screen, "Artist").setText("The Band");
        // back, then save
        views(screen, ImageButton.class).get(1).performClick();
        // The edit is saved asynchronously, so the test waits until the stored title changes.
        settleUntil(activity, () -> "Final".equals(fragment.setlistRepository.getSongSync(songUuid(band, 0)).getTitle()));
        BasicSong song = fragment.setlistRepository.getSongSync(songUuid(band, 0));
        assertEquals("Final", song.getTitle());
        assertEquals("The Band", song.getArtist());
    }

    @Test
    public void theDemoSongIsAddedOnceOnFirstRunAndTheEmptyStateFollowsTheSetlist() throws Exception {
        MainActivity activity = StudioStart.start().get();
        SetlistFragment fragment = fragment(activity);
        // On first start the default setlist gets exactly the demo song.
        settleUntil(activity, () -> titles(DEFAULT_SETLIST).size() == 1);
        assertTrue(DemoSongLoader.isDemoSongPresent(fragment.setlistRepository.getSongSync(songUuid(DEFAULT_SETLIST, 0))));
        // The demo song's audio is written into the files directory as a non-empty file.
        assertTrue(new File(activity.getFilesDir(), "TheSpinWires-NoOnesKeepingScore.mp3").length() > 0);
        View emptyState = fragment.getRootView().findViewById(R.id.emptyState);
        TextView title = emptyState.findViewById(R.id.title);
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        // While only the demo song is in the setlist, the empty state still shows, with the
        // default title.
        assertEquals(activity.getString(R.string.empty_setlist_title_default), title.getText().toString());

        fragment.setlistRepository.removeSongsFromSetlist(DEFAULT_SETLIST, Arrays.asList(0));
        settleUntil(activity, () -> titles(DEFAULT_SETLIST).isEmpty());
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        // Once the setlist is truly empty, the empty state switches to the other title.
        assertEquals(activity.getString(R.string.empty_setlist_title), title.getText().toString());

        // A second start on the same storage does not add the demo song again, which proves it is
        // added only once.
        settleUntil(StudioStart.start().get(), () -> false);
        assertTrue(titles(DEFAULT_SETLIST).isEmpty());
    }

    /** Adds a setlist with a song per title, each an existing WAV file, and opens it as a tile tap does. */
    private static String openNewSetlist(MainActivity activity, SetlistFragment fragment, String name, String... titles)
            throws Exception {
        fragment.setlistRepository.addSetlist(name);
        // The condition never holds, so this call only lets the new setlist be stored before it is
        // queried.
        settleUntil(activity, () -> false);
        Realm realm = Realm.getDefaultInstance();
        // addSetlist returns nothing, so the uuid is found by name; each test must use a setlist
        // name that no other setlist has.
        String uuid = realm.where(BasicSetlist.class).equalTo("name", name).findFirst().getUuid();
        realm.close();
        for (String title : titles) {
            // Each title gets its own file named title.wav, which lets a test delete one song's
            // file by name.
            File wav = WavFiles.write(new File(activity.getFilesDir(), title + ".wav"), 8000, 1, 0.5, 0.0, 0.5);
            // The callback with the new song's uuid is ignored; songUuid reads uuids back from
            // Realm by position instead.
            fragment.setlistRepository.addSongToSetlist(uuid, new Song(title, "Artist", "Album", "audio/x-wav",
                    wav.getName(), Uri.fromFile(wav), 500), songUuid -> { });
            settleUntil(activity, () -> false);
        }
        activity.showSetlist(uuid);
        settleUntil(activity, () -> false);
        return uuid;
    }

    /**
     * The add-song menu starts the picker for a result; the intent is returned so the test can
     * check it and answer it with receiveResult.
     */
    private static Intent pick(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_add_song);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * The position is the adapter position in setlist order, and the action mode started by the
     * long press is returned.
     */
    private static ActionMode longPress(SetlistFragment fragment, int position) {
        RecyclerView songs = fragment.getRootView().findViewById(R.id.songList);
        StudioStart.longPress(songs, songs.findViewHolderForAdapterPosition(position).itemView);
        return StudioStart.actionMode((MainActivity) fragment.getActivity());
    }

    private static SetlistFragment fragment(MainActivity activity) {
        return (SetlistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.setlistContainer);
    }

    private static AlertDialog dialog(SetlistFragment fragment, String tag) {
        return (AlertDialog) ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Returns the first EditText whose current text equals the given text, or null when none does.
     */
    private static EditText field(View screen, String text) {
        for (EditText field : views(screen, EditText.class)) {
            if (text.contentEquals(field.getText())) return field;
        }
        return null;
    }

    /**
     * The songs are copied into a new list before the Realm is closed in finally.
     */
    private static List<BasicSong> songs(String setlistUuid) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return new ArrayList<>(realm.where(RealmSetlist.class).equalTo("uuid", setlistUuid).findFirst().getSongs());
        } finally {
            realm.close();
        }
    }

    private static List<String> titles(String setlistUuid) {
        List<String> titles = new ArrayList<>();
        for (BasicSong song : songs(setlistUuid)) titles.add(song.getTitle());
        return titles;
    }

    /**
     * The index is the song's place in the setlist's stored order.
     */
    private static String songUuid(String setlistUuid, int index) {
        return songs(setlistUuid).get(index).getUuid();
    }

    /**
     * Compares each stored media-store URI string with the URI's string form, and counts only
     * songs in the default setlist.
     */
    private static int count(Uri uri) {
        int count = 0;
        for (BasicSong song : songs(DEFAULT_SETLIST)) {
            if (song.getMediaStoreUri().equals(uri.toString())) count++;
        }
        return count;
    }
}

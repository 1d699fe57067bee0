/*
 * Exercises bookmarks in the player: adding, renaming, nudging, jumping to and deleting them, the
 * A-B and bookmark loops, and the free bookmark limit with its upsell. Each test starts a
 * StudioPlayer on one song and pauses it. Actions run through at(), which seeks and then calls a
 * PlayerFragment action, and results are read from Realm in position order. Preferences set before
 * the app starts fix the interface mode and a nudge step of 100 ms.
 */
package net.ralvivik.riffstudio.main.player;

import static net.ralvivik.riffstudio.main.player.StudioPlayer.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.realm.Sort;

import java.util.List;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ShadowDeviceEqualizer;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.data.Bookmark;
import net.ralvivik.riffstudio.main.detail.ui.BookmarkCountDrawable;
import net.ralvivik.riffstudio.player.PlayerController;
import net.ralvivik.riffstudio.profeatures.ProFeaturesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class BookmarksTest {

    /**
     * These fields are set by playPaused and reset after a restart, because the player and its
     * controller are replaced when the app starts again.
     */
    private StudioPlayer app;
    private PlayerFragment player;
    private PlayerController playback;

    @Before
    public void advancedModeWithBookmarkSteps() {
        // The preferences are written before any test starts the app, so the player reads them at
        // start; the nudge step of 100 turns a bookmark at 2000 into 2100.
        RuntimeEnvironment.getApplication().getSharedPreferences("riffStudioPreferences", Context.MODE_PRIVATE).edit()
                .putInt("INTERFACE_MODE", 0).putInt("BOOKMARK_MOVE_INTERVAL", 100).commit();
    }

    @After
    public void close() {
        // app is still null when a test fails before playPaused.
        if (app != null) app.close();
    }

    private void playPaused() throws Exception {
        app = new StudioPlayer("One");
        // The song is played and then paused, so the position changes only through seeks.
        app.play(0);
        player = app.player();
        playback = app.service.playback;
        playback.pause();
        advance(100);
    }

    /** Seeks and presses a player button (the PlayerActions the controls call). */
    private void at(long position, Runnable button) {
        // The time advanced after the seek and after the button lets each step take effect before
        // the next one reads the state.
        playback.seekTo(position);
        advance(100);
        button.run();
        advance(200);
    }

    /** Taps the waveform where the bookmark at this position of the 10 s song shows, trying each height. */
    private void tapBookmarkAt(long position) {
        // The sheet is expanded so the waveform overlay is laid out and has a size.
        app.activity.setSheetState(BottomSheetBehavior.STATE_EXPANDED);
        advance(800);
        View overlay = player.binding.workspacePager.getActiveWorkspace().getWaveformOverlay();
        // The position is mapped onto a 10 000 ms song; for example, 2000 on an overlay 1000
        // pixels wide gives x = 200.
        float x = overlay.getWidth() * position / 10000f;
        // Rows are tried 16 pixels apart until a tap selects a bookmark or the overlay's height is
        // reached.
        for (int y = 0; y < overlay.getHeight() && player.editingBookmarkId == null; y += 16) {
            long now = SystemClock.uptimeMillis();
            StudioStart.touch(overlay, now, now, MotionEvent.ACTION_DOWN, x, y);
            StudioStart.touch(overlay, now, now, MotionEvent.ACTION_UP, x, y);
        }
        advance(100);
    }

    private List<Bookmark> stored() {
        // Sorting by position makes index 0 the earliest bookmark.
        return player.bookmarkRepository.realm.where(Bookmark.class).findAllSorted("position", Sort.ASCENDING);
    }

    /**
     * Searches each TextView's spans for an ImageSpan whose drawable is a BookmarkCountDrawable,
     * and returns null if none is found.
     */
    private static BookmarkCountDrawable countBadge(View row) {
        for (TextView view : StudioStart.views(row, TextView.class)) {
            if (view.getText() instanceof Spanned) {
                Spanned text = (Spanned) view.getText();
                for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                    if (span.getDrawable() instanceof BookmarkCountDrawable) return (BookmarkCountDrawable) span.getDrawable();
                }
            }
        }
        return null;
    }

    @Test
    public void bookmarksAreAddedRenamedNudgedJumpedToAndDeleted() throws Exception {
        playPaused();
        at(2000, player::addBookmark);
        at(6000, player::addBookmark);
        List<Bookmark> bookmarks = stored();
        assertEquals(2, bookmarks.size());
        // The label is numbered, so the second bookmark added is "Bookmark 2".
        assertEquals("Bookmark 2", bookmarks.get(1).getLabel());
        String first = bookmarks.get(0).getUuid();
        assertEquals(2000, bookmarks.get(0).getPosition());
        // drawn on the waveform and counted with the song
        assertEquals(2, player.binding.workspacePager.getActiveWorkspace().getWaveformOverlay().state.bookmarks.size());
        assertEquals(2, player.bookmarkRepository.getSongSync(app.songs.get(0)).getBookmarkCount());

        // the bookmark tapped on the waveform is edited: renamed, nudged on and jumped to
        tapBookmarkAt(2000);
        assertEquals(first, player.editingBookmarkId);
        player.renameEditedBookmark();
        advance(100);
        DialogFragment rename = (DialogFragment) player.getChildFragmentManager().findFragmentByTag("RenameBookmarkDialog");
        AlertDialog dialog = (AlertDialog) rename.getDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("  Intro ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The nudge moves the edited bookmark by the 100 ms step, from 2000 to 2100.
        player.moveBookmarkForward();
        // The seek to 9000 first makes the jump back to 2100 visible in the position.
        at(9000, player::seekToEditedBookmark);
        assertEquals(2100, playback.getPosition());
        bookmarks = stored();
        assertEquals("Intro", bookmarks.get(0).getLabel());
        assertEquals(2100, bookmarks.get(0).getPosition());

        player.deleteEditedBookmark();
        advance(200);
        assertEquals(1, stored().size());
        assertNull(player.editingBookmarkId);
        assertEquals(1, player.binding.workspacePager.getActiveWorkspace().getWaveformOverlay().state.bookmarks.size());
        // the setlist shows the count on the song's row
        app.stop();
        // After the restart, the setlist row for the song shows the remaining count of one.
        app.start();
        RecyclerView list = StudioStart.views(app.activity.findViewById(R.id.setlistContainer), RecyclerView.class).get(0);
        assertEquals("1", countBadge(list.findViewHolderForAdapterPosition(0).itemView).text);
    }

    @Test
    public void abLoopBookmarkLoopAndQuickJumpAreKeptWithTheSong() throws Exception {
        playPaused();
        at(1000, player::toggleAbLoop);
        // Two toggles store the loop's start and end as bookmarks of types 1 and 2.
        at(3000, player::toggleAbLoop);
        // the loop points are stored with the song, as start and end
        List<Bookmark> bookmarks = stored();
        assertEquals(2, bookmarks.size());
        assertEquals(1, bookmarks.get(0).getType());
        assertEquals(2, bookmarks.get(1).getType());
        // From 2500, inside the loop, quickJump goes back to the loop start at 1000.
        at(2500, player::quickJump);
        assertEquals(1000, playback.getPosition());
        // A third toggle removes both loop points.
        at(2000, player::toggleAbLoop);
        assertEquals(0, stored().size());

        // a loop between the bookmarks around the position
        at(1500, player::addBookmark);
        at(4500, player::addBookmark);
        // At 3000 the bookmarks around the position are 1500 and 4500, and these become the loop
        // window.
        at(3000, player::toggleBookmarkLoop);
        assertEquals(1500, playback.getLoopWindow().startSegment.position);
        assertEquals(4500, playback.getLoopWindow().endSegment.position);
        playback.play();
        advance(2000);
        // After two seconds of play, the position is still inside the window.
        assertTrue(playback.getPosition() >= 1500 && playback.getPosition() < 4500);
    }

    @Test
    public void theTenthBookmarkIsTheLastFreeOneThenTheOldestMakesRoomOrTheUpsellShows() throws Exception {
        playPaused();
        at(500, player::toggleAbLoop);
        at(2500, player::toggleAbLoop);
        // The two loop points plus eight bookmarks at 3300 to 5400 make the ten that are free.
        for (int i = 1; i <= 8; i++) at(3000 + 300 * i, player::addBookmark);
        assertEquals(10, stored().size());

        // past the limit, the first time: the upsell, and the auto-remove prompt when back
        at(6000, player::addBookmark);
        Intent upsell = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(ProFeaturesActivity.class.getName(), upsell.getComponent().getClassName());
        assertEquals(10, stored().size());
        app.leaveAndReturn();
        assertNotNull(player.getChildFragmentManager().findFragmentByTag("DIALOG_ID_AUTO_REMOVE_OLD_BOOKMARKS_PROMPT"));

        // then, with auto-remove (the default), the oldest goes: the loop, both of its points
        at(6000, player::addBookmark);
        List<Bookmark> bookmarks = stored();
        // The oldest entry is the loop, so both of its points go and the new bookmark comes in: 10
        // - 2 + 1 = 9.
        assertEquals(9, bookmarks.size());
        assertEquals(0, bookmarks.get(0).getType());
        assertEquals(6000, bookmarks.get(8).getPosition());
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        // without auto-remove the upsell shows and nothing is added
        at(6500, player::addBookmark);
        app.activity.getSharedPreferences("riffStudioPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("AUTO_DELETE_OLDEST_ON_UPSELL", false).commit();
        // With auto-remove off, nothing is removed, nothing is added and the upsell shows again.
        at(7000, player::addBookmark);
        assertEquals(10, stored().size());
        assertNotNull(shadowOf(app.activity).getNextStartedActivity());

        // with the feature owned (the app starts again after a purchase) there is no limit
        new FeatureCache(new net.ralvivik.riffstudio.infra.AppPreferences(app.activity)).setOwned(Feature.UNLIMITED_BOOKMARKS, true);
        // The restart makes the player read the owned feature; a new player and controller are
        // then taken.
        app.stop();
        app.start();
        player = app.player();
        playback = app.service.playback;
        at(7500, player::addBookmark);
        at(8000, player::addBookmark);
        // Both adds are kept, 10 + 2 = 12, and no upsell is started.
        assertEquals(12, stored().size());
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }
}

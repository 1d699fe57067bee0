/*
 * Starts the player activity through PlayerRig, with or without storage permission, and checks the
 * library screens. These are the pager's tabs, the album and artist pages opened from the lists,
 * and search. Lists are read through PlayerRig's page, list and titles helpers. Pages opened by a
 * click or a menu item are fetched with injected. Every test expects the same library: artists
 * Blue Notes and Quartet, albums First Light and Kind of Blue, and songs Freddie, Morning and
 * Noon.
 */
package net.ralvivik.riffplayer;

import static net.ralvivik.riffplayer.PlayerRig.idle;
import static net.ralvivik.riffplayer.PlayerRig.injected;
import static net.ralvivik.riffplayer.PlayerRig.list;
import static net.ralvivik.riffplayer.PlayerRig.page;
import static net.ralvivik.riffplayer.PlayerRig.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;


/** Riff Player's library: permission, tabs, album and artist pages, search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class LibraryBrowseTest {

    @Test
    public void libraryLoadsOnceStorageIsGrantedAndTheLastTabComesBack() {
        // The saved tab index is written before the activity starts, so the start must bring back
        // tab 2, the songs list.
        RiffPlayerApplication.getComponent2().getPrefsProvider().getPrefs("RiffPlayerActivity")
                .edit().putInt("PREF_KEY_LAST_OPEN_TAB", 2).commit();
        RiffPlayerActivity activity = PlayerRig.start(false);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // Started without permission, the activity has requested it with request code 7583, and
        // the songs list is still empty.
        assertEquals(7583, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, list(page(activity, 2)).getAdapter().getItemCount());

        // The permission is granted in the shadow first. The result is then delivered by hand with
        // the same request code and 0, which is PERMISSION_GRANTED, and after that the songs load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(7583,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Arrays.asList("Freddie", "Morning", "Noon"), titles(list(page(activity, 2))));
    }

    @Test
    public void artistsAlbumsInAGridAndSongsWithSectionTitlesAndPlaceholderCovers() {
        RiffPlayerActivity activity = PlayerRig.start(true);
        assertEquals(Arrays.asList("Blue Notes", "Quartet"), titles(list(page(activity, 0))));
        RecyclerView albums = list(page(activity, 1));
        // Albums are laid out in a grid of three columns.
        assertEquals(3, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("First Light", "Kind of Blue"), titles(albums));
        // The first album's cover view already holds a drawable once its row is bound.
        assertNotNull(((ImageView) albums.getChildAt(0).findViewById(R.id.albumCover)).getDrawable());
        RecyclerView songs = list(page(activity, 2));
        // Position 2 of the songs list is Noon, so the section title shown by the fast scroller
        // there is its first letter, N.
        assertEquals("N", ((SectionTitleProvider) songs.getAdapter()).getSectionTitle(2));
        assertNotNull(page(activity, 2).getView().findViewById(R.id.fastScroller));
    }

    @Test
    public void albumPageListsItsTracksAndPlaysThemAndArtistPageListsAlbumsThenTracks() throws Exception {
        RiffPlayerActivity activity = PlayerRig.start(true);
        // Clicking the first album, First Light, opens its page, and injected then hands back that
        // fragment.
        list(page(activity, 1)).getChildAt(0).performClick();
        AlbumFragment album = (AlbumFragment) injected(activity);
        // The page shows a header row with the track count, then the tracks; the Play item queues
        // them under the key album:1.
        assertEquals(Arrays.asList("2 tracks", "Morning", "Noon"), titles(list(album)));
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        idle();
        assertEquals(Arrays.asList("Morning", "Noon"), PlayerRig.queueTitles("album:1"));

        // Back returns to the tabs. There the first artist, Blue Notes, opens a page with an album
        // header, the album, a track header and the tracks.
        activity.onBackPressed();
        list(page(activity, 0)).getChildAt(0).performClick();
        ArtistFragment artist = (ArtistFragment) injected(activity);
        assertEquals(Arrays.asList("1 album", "First Light", "2 tracks", "Morning", "Noon"),
                titles(list(artist)));
    }

    @Test
    public void searchFindsArtistsAlbumsAndSongsKeepsTheLastQueryAndShowsNoRowsWithoutAMatch() {
        RiffPlayerActivity activity = PlayerRig.start(true);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        SearchFragment search = (SearchFragment) injected(activity);
        ((EditText) search.getView().findViewById(R.id.searchInput)).setText("blue");
        // blue matches the artist Blue Notes and the album Kind of Blue, each under its group
        // header; no song title contains it.
        assertEquals(Arrays.asList("Artists", "Blue Notes", "Albums", "Kind of Blue"), titles(list(search)));

        // Reopening search brings back the last query, blue. A query with no match leaves the
        // adapter empty, without even the group headers.
        activity.onBackPressed();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        search = (SearchFragment) injected(activity);
        EditText input = search.getView().findViewById(R.id.searchInput);
        assertEquals("blue", input.getText().toString());
        input.setText("zzz");
        assertEquals(0, list(search).getAdapter().getItemCount());
    }
}

/*
 * Builds library lists the way the screens do and checks their content and order. Each test
 * inserts song rows into a media provider registered in the test process. It wraps a query in a
 * data source factory and hands that factory to LivePagedListBuilder. The query may also be a
 * ConcatPageSource that places marker pages ahead of query results. load observes the LiveData and
 * runs the main Looper, then keeps asking for the last item until the list stops growing. names
 * turns items into titles, or # plus the id, and checks that each item's position equals its
 * index.
 */
package net.ralvivik.riffcommon.medialib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * The library lists as the screens build them (data source factory, LivePagedListBuilder), over
 * rows inserted into the device's media library.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    private Application application;
    private MediaQueries queries;

    /**
     * Registers the provider and grants storage read permission before MediaQueries is created on
     * this application, so every query in the tests runs with both in place.
     */
    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        queries = new MediaQueries(application);
    }

    @Test
    public void allSongsComeSortedByTitleAcrossPages() {
        List<String> expected = new ArrayList<>();
        // Makes 65 titles, Song 00 to Song 64; %02d pads to two digits, so string order matches
        // numeric order. They are inserted in reverse, so an ascending result can only come from
        // the query's sort.
        for (int i = 0; i < 65; i++) {
            expected.add(String.format("Song %02d", i));
        }
        List<String> inserted = new ArrayList<>(expected);
        Collections.reverse(inserted);
        for (String title : inserted) {
            insertSong(1, "Artist", 1, "Album", 0, title, 2000, 1);
        }

        assertEquals(expected, names(load(() -> DataSourceAdapter.of(new AllSongsQuery<>(queries)))));
    }

    @Test
    public void artistPageHasAlbumsNewestFirstThenTracksAndAlbumPageHasTracksInOrder() {
        insertSong(7, "Miles", 10, "Early", 2, "So What", 1959, 1);
        insertSong(7, "Miles", 10, "Early", 1, "Blue in Green", 1959, 1);
        insertSong(7, "Miles", 11, "Late", 1, "Tutu", 1986, 1);
        insertSong(7, "Miles", 11, "Late", 2, "Interview", 1986, 0);
        insertSong(8, "Bill", 12, "Other", 1, "Peace Piece", 1958, 1);

        // For artist 7 the list is marker #1, then the albums newest year first (Late 1986 ahead
        // of Early 1959), then marker #2, then the tracks. Interview is left out because its
        // is_music is 0, and Peace Piece belongs to artist 8.
        assertEquals(Arrays.asList("#1", "Late", "Early", "#2", "Blue in Green", "So What", "Tutu"),
                names(load(() -> new ConcatPageSource<>(
                        PlaceholderPages.ofMarkerOne(),
                        new AlbumsOfArtistIdQuery<>(queries, 7),
                        PlaceholderPages.ofMarkerTwo(),
                        new TracksOfArtistQuery<>(queries, 7)))));
        // Album 10's page is marker #2 followed by its two tracks, with Blue in Green (track 1)
        // ahead of So What (track 2).
        assertEquals(Arrays.asList("#2", "Blue in Green", "So What"),
                names(load(() -> new ConcatPageSource<>(PlaceholderPages.ofMarkerTwo(),
                        new TrackOfAlbumQuery<>(queries, 10)))));
    }

    /**
     * Inserts one song row whose path and display name come from the title; for example, Tutu
     * gives /storage/emulated/0/Music/Tutu.mp3. Every song is 180000 ms long and 4000000 bytes in
     * size.
     */
    private void insertSong(long artistId, String artist, long albumId, String album, int track,
            String title, int year, int isMusic) {
        ContentValues values = new ContentValues();
        values.put("artist_id", artistId);
        values.put("artist", artist);
        values.put("album_id", albumId);
        values.put("album", album);
        values.put("track", track);
        values.put("title", title);
        values.put("year", year);
        values.put("is_music", isMusic);
        values.put("_data", "/storage/emulated/0/Music/" + title + ".mp3");
        values.put("_display_name", title + ".mp3");
        values.put("mime_type", "audio/mpeg");
        values.put("duration", 180000);
        values.put("_size", 4000000);
        application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The paged list a screen would get, read to its end as a list view scrolling down would. */
    private static <T extends MediaItem> List<IndexedValue<T>> load(
            Supplier<DataSource<Integer, IndexedValue<T>>> dataSource) {
        // The factory calls the supplier on every create, so each time the paging library asks for
        // a data source it gets a new one.
        LiveData<PagedList<IndexedValue<T>>> pages = new LivePagedListBuilder<>(
                new DataSource.Factory<Integer, IndexedValue<T>>() {
                    @Override
                    public DataSource<Integer, IndexedValue<T>> create() {
                        return dataSource.get();
                    }
                }).build();
        List<PagedList<IndexedValue<T>>> delivered = new ArrayList<>();
        // observeForever needs no lifecycle owner; idling the main Looper lets the built list be
        // delivered before the first entry is read.
        pages.observeForever(delivered::add);
        shadowOf(Looper.getMainLooper()).idle();
        PagedList<IndexedValue<T>> list = delivered.get(0);
        int size;
        // Each round asks for the last loaded item, which prompts the list to load further, then
        // idles so the new page can arrive. The loop ends when a round adds nothing; for example,
        // sizes 40, 60, 65, 65 stop after the fourth round.
        do {
            size = list.size();
            list.loadAround(size - 1);
            shadowOf(Looper.getMainLooper()).idle();
        } while (list.size() > size);
        return list;
    }

    /**
     * Maps each item to a label: the title for songs and albums, the name for playlists, and #
     * plus the id for any other MediaItem, such as the markers. The position check makes sure
     * concatenated sources number their items without gaps.
     */
    private static List<String> names(List<? extends IndexedValue<?>> items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            IndexedValue<?> item = items.get(i);
            assertEquals(i, item.position);
            Object value = item.value;
            if (value instanceof Song) {
                names.add(((Song) value).title);
            } else if (value instanceof Album) {
                names.add(((Album) value).title);
            } else if (value instanceof Playlist) {
                names.add(((Playlist) value).name);
            } else {
                names.add("#" + ((MediaItem) value).id);
            }
        }
        return names;
    }
}

/*
 * Builds a Robolectric fixture for Riff Player and the helpers its tests drive it with. library
 * registers the media provider, inserts three songs whose data are WAV files in the app's files
 * dir, and calls bindPlayer, which creates PlayerService and registers its binder. start does this
 * before building RiffPlayerActivity, so the activity's bind gets that service. page switches a
 * tab and finds its fragment, list lays out a RecyclerView so its rows exist as children, and
 * titles, longPress and pick read or act on those rows. queueTitles polls Realm until a matching
 * stored queue appears, and idle runs posted main-looper work between steps.
 */
package net.ralvivik.riffplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import net.ralvivik.riffplayer.data.queue.StoredQueue;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;
import net.ralvivik.riffplayer.player.PlayerService;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.shared.WavFiles;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** Starts Riff Player over three songs in the media library, its player service bound. */
final class PlayerRig {

    /**
     * With granted false, READ_EXTERNAL_STORAGE is never granted, so the app starts without it.
     * The three songs are two tracks (1 and 2) of album 1 by artist 1, and track 1 of album 2 by
     * artist 2.
     */
    static ServiceController<PlayerService> library(boolean granted) {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        if (granted) shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        insertSong(application, 1, "Blue Notes", 1, "First Light", 1, "Morning", 2001);
        insertSong(application, 1, "Blue Notes", 1, "First Light", 2, "Noon", 2001);
        insertSong(application, 2, "Quartet", 2, "Kind of Blue", 1, "Freddie", 1959);
        return bindPlayer(application);
    }

    /** Creates the player service and hands its binder to the app's binds. */
    static ServiceController<PlayerService> bindPlayer(Application application) {
        Intent serviceIntent = new Intent(application, PlayerService.class);
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, serviceIntent).create();
        // Any later bindService for this component is handed the binder from this service
        // instance's onBind, so the activity talks to the controller's service.
        shadowOf(application).setComponentNameAndServiceForBindService(
                serviceIntent.getComponent(), service.get().onBind(serviceIntent));
        return service;
    }

    static RiffPlayerActivity start(boolean granted) {
        library(granted);
        // setup() takes the activity through its creation lifecycle to resumed, and idle then runs
        // what it posted, such as binding and list loading.
        RiffPlayerActivity activity = Robolectric.buildActivity(RiffPlayerActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Each call moves the paused main looper on by 3 × 50 = 150 ms, running the tasks due in that
     * time.
     */
    static void idle() {
        // Bounded: while a song plays, the waveform's frame loop posts a frame after every frame.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static RecyclerView list(Fragment fragment) {
        // Runs posted work first, so the adapter has its data before the layout.
        idle();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView makes no child views and
        // getChildCount is 0, so the rows are laid out in a fixed 480 × 2000 area, and getChildAt
        // indexes only the rows laid out there.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The titles the list's rows show, in order. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row that is itself a TextView is its own title, and any other row is searched for
            // R.id.title.
            TextView title = row instanceof TextView ? (TextView) row : row.findViewById(R.id.title);
            // A row with no title adds null instead of being skipped, so each index in the result
            // matches the child position, as the tests' indexOf lookups need.
            titles.add(title == null ? null : String.valueOf(title.getText()));
        }
        return titles;
    }

    static void longPress(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // Child left and top are relative to the list, so the point is 10 px inside the row's left
        // edge at its vertical middle, in the list's coordinates.
        StudioStart.hold(list, child.getLeft() + 10, child.getTop() + child.getHeight() / 2f);
    }

    /** Picks an item of the popup menu last shown, as a tap on it does. */
    static void pick(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item found by id. If the id is not in that
        // menu, findItem gives null and null is passed on.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** Opens the tab and returns its page. */
    static Fragment page(RiffPlayerActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        idle();
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + item id.
        // Using the position as the item id works when the adapter keeps the default getItemId,
        // and the idle above lets the pager create the page first.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    static Fragment injected(RiffPlayerActivity activity) {
        idle();
        // Returns whatever fragment the activity has put in R.id.fragmentInjectionPoint, such as a
        // playlist's details.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentInjectionPoint);
    }

    /**
     * The WAV file is named after the title, so each title must be unique or a later song
     * overwrites an earlier song's data file.
     */
    private static void insertSong(Application application, long artistId, String artist,
            long albumId, String album, int track, String title, int year) {
        ContentValues values = new ContentValues();
        try {
            // a minute of silence, which the player can play
            values.put("_data", WavFiles.write(new File(application.getFilesDir(), title + ".wav"), 8000, 1, 60.0, 60.0, 0).getPath());
        } catch (IOException e) {
            // Rethrown unchecked, so callers need no throws clause and the test fails at this
            // point.
            throw new AssertionError(e);
        }
        values.put("_display_name", title + ".mp3");
        // Gives each song a distinct size. For example, track 2 of album 1 is 4000000 + 2000 + 1 =
        // 4002001.
        values.put("_size", 4000000 + track * 1000 + albumId);
        values.put("mime_type", "audio/mpeg");
        values.put("title", title);
        values.put("duration", 180000);
        values.put("artist_id", artistId);
        values.put("artist", artist);
        values.put("album_id", albumId);
        values.put("album", album);
        values.put("track", track);
        values.put("year", year);
        values.put("is_music", 1);
        application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The titles of the stored queue with this key (or key start, name, uuid), once a build on the executor has made it. */
    static List<String> queueTitles(String key) throws InterruptedException {
        // Each of up to 100 rounds refreshes Realm to see commits from other threads, runs
        // main-looper work, and looks for a queue whose key starts with the argument or whose name
        // or uuid equals it. The first match's titles are returned in stored track order.
        // Otherwise it sleeps 20 ms, and after 100 rounds (at least 2 s of sleeping) it returns
        // null. The finally block closes the Realm on every path.
        Realm realm = Realm.getDefaultInstance();
        try {
            for (int i = 0; i < 100; i++) {
                realm.refresh();
                idle();
                for (StoredQueue queue : realm.where(StoredQueue.class).findAll()) {
                    // Because keys are matched by prefix, "album:1" or "userSelection:" finds a
                    // generated key. Exact names such as "Road" match the queue's name instead.
                    if (!queue.getInfo().getKey().startsWith(key) && !key.equals(queue.getInfo().getName())
                            && !key.equals(queue.getUuid())) continue;
                    List<String> titles = new ArrayList<>();
                    for (StoredQueueTrack track : queue.getTracks()) titles.add(track.getTitle());
                    return titles;
                }
                Thread.sleep(20);
            }
            return null;
        } finally {
            realm.close();
        }
    }
}

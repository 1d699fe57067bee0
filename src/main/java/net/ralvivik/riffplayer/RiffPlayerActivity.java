/*
 * Hosts the main media-library screen: a four-page tabbed pager of library lists, a container for
 * pushed detail and search screens, and a now-playing bottom sheet. Track, album and artist
 * actions from the fragments are turned into queue builds through the application's
 * MediaQueueBuilder, then handed to the bound player service's playback controller. The player
 * field is set only while the service connection is live, and the Realm instance exists only
 * between onStart and onStop. The playback and queue methods check these and skip their work when
 * one is missing. Player state events show or hide the sheet, and each time the sheet settles
 * collapsed the rating prompt conditions are checked.
 */
package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.AlbumsOfArtistQuery;
import net.ralvivik.riffcommon.medialib.AllSongsQuery;
import net.ralvivik.riffcommon.medialib.ArtistQuery;
import net.ralvivik.riffcommon.medialib.CursorBackedList;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.medialib.SongSearchQuery;
import net.ralvivik.riffcommon.medialib.TrackHash;
import net.ralvivik.riffcommon.medialib.TrackOfAlbumQuery;
import net.ralvivik.riffcommon.medialib.TracksOfArtistQuery;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffcommon.ui.LaunchAnimator;
import net.ralvivik.riffcommon.ui.PlayerBottomSheetBehavior;
import net.ralvivik.riffplayer.app.base.BaseActivity;
import net.ralvivik.riffplayer.app.base.SelectableListFragment;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.data.queue.QueueKeys;
import net.ralvivik.riffplayer.pro.ProFeaturesDialog;
import net.ralvivik.riffplayer.player.PlayerService;
import net.ralvivik.riffplayer.player.PlayerStateObserver;
import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffplayer.ui.InsetsListener;
import net.ralvivik.riffplayer.ui.playlist.AddToPlaylistFragment;
import net.ralvivik.riffplayer.util.Permissions;
import net.ralvivik.riffplayer.util.Toasts;
import net.ralvivik.riffstudio.databinding.ActivityMainBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * The activity is the callback target for its fragments: track, album and artist actions, bottom
 * sheet control and insets registration all resolve to methods here.
 */
public class RiffPlayerActivity extends BaseActivity implements
        TrackActions,
        AlbumActionListener,
        ArtistActionListener,
        BottomSheetController,
        ArtistMetadataController,
        InsetsListener {

    /**
     * Static, so it counts onCreate calls across activity recreations for the life of the process;
     * only the call that sees 0 is treated as a first launch.
     */
    private static int launchCount = 0;

    /**
     * Wall-clock time of the most recent onCreate, read through getLaunchTimeMillis; it is
     * overwritten on every recreation, not only the first.
     */
    private static long launchTimeMillis;

    /**
     * The same connection object is passed to startAndBind in onCreate and to unbind in onDestroy,
     * so both calls refer to one binding.
     */
    private final ServiceConnection serviceConnection = new PlayerServiceConnection();

    private ActivityMainBinding binding;
    /**
     * Last insets seen by applyWindowInsets; null until the first dispatch, and replayed to
     * callbacks added later.
     */
    private WindowInsetsCompat windowInsets;

    private PlayerBottomSheetBehavior bottomSheetBehavior;
    /**
     * Either created in onCreate or, after recreation, looked up in the sheet container so the
     * restored instance is reused; onBackPressed tolerates it being null.
     */
    private NowPlayingFragment bottomSheetFragment;

    /**
     * Copy-on-write so a callback can add or remove listeners while applyWindowInsets is iterating
     * without a ConcurrentModificationException.
     */
    private final List<InsetsListener.InsetsCallback> windowInsetListeners = new CopyOnWriteArrayList<>();

    /**
     * Open only between onStart and onStop and null otherwise; most action methods treat that null
     * as a signal to do nothing.
     */
    private Realm realm;
    /**
     * Neither this field nor eventBus is assigned in this class; ratingHelper is read by the
     * bottom sheet callback, eventBus by onCreate and the permission result handler.
     */
    RateManager ratingHelper;

    EventBusHelper eventBus;

    /**
     * Both injection entry points end in component.inject(this); this one casts the shared
     * component type to this app's AppComponent, which throws ClassCastException for any other
     * component.
     */
    @Override
    public final void injectComponent(net.ralvivik.riffcommon.component.AppComponent component) {
        ((AppComponent) component).inject(this);
    }

    public static long getLaunchTimeMillis() {
        return launchTimeMillis;
    }

    @Override
    public final void inject(AppComponent component) {
        component.inject(this);
    }

    /**
     * Order matters: the toolbar title and subtitle are set before their TextView children are
     * looked up, and the sheet starts hidden until player state reveals it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Evaluated before the increment. The first onCreate sees count 0, so firstLaunch is true
        // and the count becomes 1; a rotation then sees 1 and gets false.
        boolean firstLaunch = (launchCount == 0);
        launchCount++;
        launchTimeMillis = System.currentTimeMillis();

        Timber.i("onCreate - riffActivityLaunches=%d", launchCount);

        setImmersiveMode(true);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_riff_player);

        setSupportActionBar(binding.toolbar);

        // Setting a title and subtitle makes the toolbar hold TextView children, which the two
        // lookups below require.
        updateToolbarTitle(0);

        // Shifts the toolbar's first two children vertically by the dimension resources; a child
        // that is not a TextView throws with the given message.
        findToolbarTextViewChild(0, R.dimen.riff_player_toolbar_title_offset,
                "oops, what's up with the title");
        findToolbarTextViewChild(1, R.dimen.riff_player_toolbar_subtitle_offset,
                "oops, what's up with the subtitle");

        // The cast assumes the coordinator layout's behavior is the custom
        // PlayerBottomSheetBehavior; BottomSheetBehavior.from throws if the view has no bottom
        // sheet behavior at all.
        bottomSheetBehavior = (PlayerBottomSheetBehavior)
                BottomSheetBehavior.from(binding.coordinatorLayout);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetStateCallback());
        // Starts hidden; PlayerStateListener collapses it into view once the player reports a
        // state type other than 0.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        binding.coordinatorLayout.setOnTouchListener((v, me) -> {
            // let the sheet handle the event itself and consume it
            v.onTouchEvent(me);
            return true;
        });

        PlayerStateObserver.observe(this, eventBus,
                new PlayerStateListener());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // requestStoragePermission is handed to the animator as a callback rather than called
        // directly here.
        LaunchAnimator.playLaunchAnimation(this,
                binding.bottomSheetBackgroundDimmer,
                binding.coordinatorLayout,
                firstLaunch,
                this::requestStoragePermission);

        setupViewPager();

        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomSheetContainer,
                (v, insets) -> this.applyWindowInsets(v, insets));


        // A fresh start adds a new now-playing fragment. After recreation the fragment manager has
        // already restored it, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            bottomSheetFragment = NowPlayingFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.bottomSheetContainer, bottomSheetFragment)
                    .commit();
        } else {
            bottomSheetFragment = (NowPlayingFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.bottomSheetContainer);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        Timber.d("setupStackedFragmentsInjectionPoint - backStackEntryCount=%d",
                backStackEntryCount);
        // A back stack that survived recreation means a pushed screen is showing, so its
        // background is restored now; fresh pushes set it in onBaseFragmentEnterTransitionEnd
        // instead.
        if (backStackEntryCount > 0) {
            showToolbarBackground();
        }
        fragmentManager.addOnBackStackChangedListener(() -> onBackStackChanged(fragmentManager));

        // Raises the pushed-fragment container above its siblings in drawing order, so detail
        // screens cover the pager.
        binding.fragmentInjectionPoint.bringToFront();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(android.R.color.black));
        }

        // Binding completes asynchronously; until onServiceConnected runs, player is null and
        // playback actions are ignored.
        PlayerService.startAndBind(this, serviceConnection);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the close in onStop; each start obtains its own default-configuration
        // instance.
        realm = Realm.getDefaultInstance();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Assumes onStart ran first; a stop without a matching start fails here.
        Preconditions.checkNotNull(realm);
        realm.close();
        realm = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds with the connection used in onCreate and drops the controller, so later calls
        // see null.
        PlayerService.unbind(this, serviceConnection);
        player = null;
    }

    /**
     * Splits the system insets: left, right and bottom become margins on the coordinator layout,
     * and top becomes padding on the toolbar container. For example, a 24 px status bar and a 48
     * px navigation bar give a 48 px bottom margin and 24 px top padding. The insets are then
     * cached, forwarded to each registered callback, and returned consumed so they are not applied
     * again further down.
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        final ViewGroup.MarginLayoutParams mlp =
                (ViewGroup.MarginLayoutParams) binding.coordinatorLayout.getLayoutParams();

        final int l = insets.getSystemWindowInsetLeft();
        final int r = insets.getSystemWindowInsetRight();
        final int b = insets.getSystemWindowInsetBottom();

        mlp.setMargins(l, 0, r, b);
        binding.coordinatorLayout.setLayoutParams(mlp);

        final int t = insets.getSystemWindowInsetTop();

        binding.toolbarContainer.setPadding(0, t, 0, 0);

        windowInsets = insets;
        for (InsetsListener.InsetsCallback callback : windowInsetListeners) {
            callback.onApplyInsets(insets);
        }

        return insets.consumeSystemWindowInsets();
    }

    /**
     * Creates the four pages, decorates the tabs, then restores the last selected tab from
     * preferences.
     */
    private void setupViewPager() {
        final MainPagerAdapter pagerAdapter =
                new MainPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setPageMargin(DisplayUtils.dpToPx(16.0F));

        binding.tabLayout.setupWithViewPager(binding.viewPager);
        final int tabCount = binding.tabLayout.getTabCount();

        // Icons are chosen by tab index and must match the page order of MainPagerAdapter.getItem;
        // a tab at index 4 or above hits the default and throws.
        for (int i = 0; i < tabCount; i++) {
            final TabLayout.Tab tab = Objects.requireNonNull(binding.tabLayout.getTabAt(i));
            int resId = 0;
            switch (i) {
                case 0:
                    resId = R.drawable.ic_artists;
                    break;
                case 1:
                    resId = R.drawable.ic_albums;
                    break;
                case 2:
                    resId = R.drawable.ic_songs;
                    break;
                case 3:
                    resId = R.drawable.ic_playlists;
                    break;
                default:
                    throw new IllegalArgumentException("invalid position");
            }
            Drawable icon = Objects.requireNonNull(ContextCompat.getDrawable(this, resId));
            // Tinting with a color state list lets the icon color follow the tab's state.
            DrawableCompat.setTintList(icon, ContextCompat.getColorStateList(this, R.color.tab_color));

            tab.setIcon(icon);
        }

        setTitle(R.string.riff_player_activity_title_media_library);
        updateToolbarTitle(0);

        // Registered before the restore below, so restoring a saved non-zero tab also updates the
        // subtitle. Each later selection stores the new position.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                updateToolbarTitle(position);
                getPreferences().edit()
                        .putInt("PREF_KEY_LAST_OPEN_TAB", position)
                        .apply();
            }
        });

        // Defaults to tab 0 when nothing is saved; ViewPager clamps an out-of-range index to the
        // last page.
        final int lastPageIndex = getPreferences().getInt("PREF_KEY_LAST_OPEN_TAB", 0);
        binding.viewPager.setCurrentItem(lastPageIndex);
    }

    /**
     * The title is always the media library string and only the subtitle changes; for example,
     * position 2 shows the tab_2 string in upper case. Positions outside 0 to 3 throw, matching
     * the adapter's page count.
     */
    private void updateToolbarTitle(int position) {

        final int resId;
        switch (position) {
            case 0:
                resId = R.string.riff_player_activity_tab_0;
                break;
            case 1:
                resId = R.string.riff_player_activity_tab_1;
                break;
            case 2:
                resId = R.string.riff_player_activity_tab_2;
                break;
            case 3:
                resId = R.string.riff_player_activity_tab_3;
                break;
            default:
                throw new IllegalArgumentException("not a valid position");
        }
        binding.toolbar.setTitle(getString(R.string.riff_player_activity_title_media_library));
        // toUpperCase without arguments uses the device's default locale.
        binding.toolbar.setSubtitle(getString(resId).toUpperCase());
    }

    /**
     * Static and backed by a named preference file from the application component, so the saved
     * tab persists across activity and process restarts.
     */
    private static SharedPreferences getPreferences() {
        return RiffPlayerApplication.getComponent2().getPrefsProvider().getPrefs("RiffPlayerActivity");
    }

    /**
     * Back goes to a chain of handlers, and the first to claim it ends the chain. The order is:
     * the now-playing fragment, then collapsing an expanded sheet, then a pushed list fragment's
     * selection, then the current page's selection. Last comes the default behavior, which pops
     * the back stack or finishes.
     */
    @Override
    public void onBackPressed() {
        final boolean handledByNowPlaying = (bottomSheetFragment != null
                && bottomSheetFragment.handleBack());
        if (handledByNowPlaying) {
            return;
        }

        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }

        final Fragment baseFragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragmentInjectionPoint);
        if ((baseFragment instanceof SelectableListFragment)) {
            SelectableListFragment fragment = (SelectableListFragment) baseFragment;
            if (fragment.handleBack()) {
                return;
            }
        }
        if (binding != null) {
            FragmentPagerAdapter fragmentPagerAdapter = (FragmentPagerAdapter) binding.viewPager.getAdapter();
            Preconditions.checkNotNull(fragmentPagerAdapter);
            // instantiateItem returns the fragment already attached for the current page when
            // there is one, which is how the visible page is found; the check fails if that page
            // is not a SelectableListFragment.
            final Fragment f = (Fragment) fragmentPagerAdapter
                    .instantiateItem(binding.viewPager, binding.viewPager.getCurrentItem());
            Preconditions.checkState((f instanceof SelectableListFragment), null);
            SelectableListFragment listFragment = (SelectableListFragment) f;
            if (listFragment.handleBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Exposes the raw BottomSheetBehavior state constant to fragments.
     */
    @Override
    public final int getState() {
        return bottomSheetBehavior.getState();
    }

    /**
     * Collapses from any other state, including hidden, so this can also bring a hidden sheet into
     * view.
     */
    @Override
    public final void collapse() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Expands only from collapsed; a hidden, dragging or settling sheet is left as it is.
     */
    @Override
    public final void expand() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public final void addCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        bottomSheetBehavior.addBottomSheetCallback(callback);
    }

    @Override
    public final void removeCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        bottomSheetBehavior.removeBottomSheetCallback(callback);
    }


    /**
     * The main menu is inflated only when the back stack is empty; with a pushed screen only what
     * the superclass and fragments add appears.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getMenuInflater().inflate(R.menu.riff_player_main_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                showFragment(SearchFragment.newInstance());
                return true;
            case R.id.action_settings:
                SettingsActivity.start(RiffPlayerActivity.this);
                return true;
            // The tag lookup keeps a second dialog from opening while one is attached, for example
            // on a double tap.
            case R.id.action_store:
                final ProFeaturesDialog f = ProFeaturesDialog.newInstance();
                FragmentManager fm = getSupportFragmentManager();
                if (fm.findFragmentByTag("StoreDialogFragment") == null) {
                    f.show(fm, "StoreDialogFragment");
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever is in the injection point and records the transaction, so Back or Up
     * returns to the previous screen.
     */
    final void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentInjectionPoint, fragment)
                .setReorderingAllowed(true)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Up pops one pushed screen; with an empty back stack it defers to the default navigation.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return super.onSupportNavigateUp();
    }

    @Override
    public final void showArtist(Playlist artist) {
        showFragment(ArtistFragment.newInstance(artist));
    }

    @Override
    public final void showAlbum(Album album) {
        showFragment(AlbumFragment.newInstance(album));
    }

    /**
     * Always throws; track clicks are handled by the calling fragment, so reaching this is treated
     * as a programming error.
     */
    @Override
    public final void showTrackMetadata() {
        throw new IllegalStateException("no navigation for track metadata," +
                " click kis specifically handled by each fragment / context to playin context");
    }

    /**
     * A late registrant receives the cached insets at once instead of waiting for the next
     * dispatch; before the first dispatch it receives nothing until one arrives.
     */
    @Override
    public final void addListener(InsetsListener.InsetsCallback callback) {
        if (windowInsets != null) {
            callback.onApplyInsets(windowInsets);
        }
        windowInsetListeners.add(callback);
    }

    @Override
    public final void removeListener(InsetsListener.InsetsCallback callback) {
        windowInsetListeners.remove(callback);
    }

    /**
     * Builds a new queue from the given tracks under the user-selection key, and
     * playSelectedTracks starts it when the build reports back. The player is checked only in that
     * callback.
     */
    @Override
    public final void playTracks(List<Song> tracks) {
        getQueueBuilder().buildQueueFromTracks(
                tracks,
                QueueKeys.userSelectionKey(),
                this::playSelectedTracks);
    }

    /**
     * Starts playback of the built queue by uuid with the first title, only if the player is still
     * bound when the build finishes.
     */
    private void playSelectedTracks(String uuid, int count, String title) {
        if (player != null) {
            player.loadItem(uuid, title, true);
            Toasts.showToast(this, R.string.toast_msg_started_queue_with_tracks, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Skipped while realm is closed; the asynchronous add reports its totals to
     * showFavoritesToast.
     */
    @Override
    public final void addToFavorites(List<Song> tracks) {
        if (realm != null) {
            MediaQueues.addToFavoritesAsync(realm, tracks, this::showFavoritesToast);
        }
    }

    /**
     * A positive count shows the success plural keyed on changes, so count 3 with changes 2 gives
     * the message for 2; a count of 0 shows the failure string.
     */
    private void showFavoritesToast(final int count, final int changes) {
        if (count > 0) {
            Toasts.showToast(this,
                    getResources()
                            .getQuantityString(R.plurals.add_to_favorites_from_menu_success,
                                    changes,
                                    changes),
                    Toast.LENGTH_SHORT);
        } else {
            Toasts.showToast(this,
                    getString(R.string.add_to_favorites_from_menu_failure),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * The dialog receives the tracks; the tag check keeps a second copy from opening.
     */
    @Override
    public final void addToPlaylist(List<Song> tracks) {
        AddToPlaylistFragment f = AddToPlaylistFragment.newInstance(tracks);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("AddToPlaylistDialogFragment") == null) {
            f.show(fm, "AddToPlaylistDialogFragment");
        }
    }

    /**
     * Looks up the song's album through a fresh MediaQueries and needs exactly one row. Zero or
     * several rows log a reported error and navigate nowhere; otherwise the album screen is
     * pushed.
     */
    @Override
    public final void viewAlbum(Song track) {
        MediaQueries mediaQueries = new MediaQueries(this);
        List<?> qr =
                new AlbumsOfArtistQuery<>(mediaQueries, track.albumId).load(0, 1);

        if (qr.size() != 1) {
            Timber.e(ReportedException.newFormatted("onViewAlbumClicked - bad matching album metadata count " +
                    "match = %d (expected: 1)", qr.size()));
            return;
        }
        showAlbum((Album) qr.get(0));
    }

    /**
     * Same pattern as viewAlbum, using the artist id and pushing an artist screen for the single
     * match.
     */
    @Override
    public final void viewArtist(Song track) {
        MediaQueries mediaQueries = new MediaQueries(this);
        List<?> qr = new ArtistQuery<>(mediaQueries, track.artistId).load(0, 1);

        if (qr.size() != 1) {
            Timber.e(ReportedException.newFormatted("onViewArtistClicked - bad matching artist metadata count " +
                    "match = %d (expected: 1)", qr.size()));
            return;
        }
        showArtist((Playlist) qr.get(0));
    }

    /**
     * A null start track makes playQuery begin at the first item.
     */
    @Override
    public final void playAll(Playlist artist) {
        playArtistFrom(artist, null);
    }

    /**
     * Appends every track of the artist to the current queue, or starts a new queue when none
     * exists; see enqueueQuery.
     */
    @Override
    public final void addAllToQueue(Playlist artist) {
        final MediaQueries queries = new MediaQueries(this);
        CursorBackedList<Song> qb = new TracksOfArtistQuery(queries, artist.id);
        enqueueQuery(qb);
    }

    @Override
    public final void playAlbum(Album album) {
        playAlbumFrom(album, null);
    }

    @Override
    public final void addAlbumToQueue(Album album) {
        final MediaQueries mediaQueries = new MediaQueries(this);
        CursorBackedList<Song> tracks = new TrackOfAlbumQuery(mediaQueries, album.id);
        enqueueQuery(tracks);
    }

    /**
     * The four play methods differ only in their query and queue key. The key doubles as the queue
     * title, which playQuery compares to decide whether the current queue can be reused. For
     * example, the term blue yields searchQuery:blue, so repeating that search reuses the queue
     * while a different term rebuilds it.
     */
    public final void playArtistFrom(Playlist artist, Song track) {
        if (realm != null && player != null) {
            final MediaQueries queries = RiffPlayerApplication.getComponent2().getMediaQueries();

            CursorBackedList<Song> qb = new TracksOfArtistQuery(queries, artist.id);
            playQuery(qb, QueueKeys.artistTracksKey(artist.id), track);
        }
    }

    public final void playAlbumFrom(Album album, Song track) {
        if (realm != null && player != null) {
            final MediaQueries queries = RiffPlayerApplication.getComponent2().getMediaQueries();

            CursorBackedList<Song> tracks = new TrackOfAlbumQuery(queries, album.id);
            playQuery(tracks, QueueKeys.albumKey(album.id), track);
        }
    }

    public final void playSearchResultsFrom(String term, Song track) {
        if (realm != null && player != null) {
            final MediaQueries queries = RiffPlayerApplication.getComponent2().getMediaQueries();

            CursorBackedList<Song> cursorList = new SongSearchQuery(queries, term);
            playQuery(cursorList, String.format("searchQuery:%s", term), track);
        }
    }

    public final void playAllTracksFrom(Song track) {
        if (realm != null && player != null) {
            final MediaQueries queries = RiffPlayerApplication.getComponent2().getMediaQueries();

            CursorBackedList<Song> cursorList = new AllSongsQuery(queries);
            playQuery(cursorList, "allTracks", track);
        }
    }

    /**
     * Each call reads the builder from the application component rather than caching it.
     */
    private static MediaQueueBuilder getQueueBuilder() {
        return RiffPlayerApplication.getComponent2().getMediaQueueBuilder();
    }

    /**
     * Completion callback for every playQuery rebuild, artist or not: loads the built queue by
     * uuid, starting with the first track title.
     */
    private void playSelectedTracksFromArtist(String uuid, int bakedTracks, String firstTrackTitle) {
        if (player != null) {
            player.loadItem(uuid, firstTrackTitle, true);
            Toasts.showToast(this, R.string.toast_msg_started_queue_with_tracks, Toast.LENGTH_SHORT);
        }
    }

    /**
     * When the playing queue has the same title and has not been edited, playback jumps inside it
     * instead of rebuilding. With no start track it restarts from the first item; with a track it
     * searches the queue by TrackHash. If that search finds nothing, the titles differ or the
     * queue changed, the whole query is rebuilt asynchronously.
     */
    private void playQuery(CursorBackedList<Song> tracks, String playlistTitle, Song track) {
        if (player != null) {
            final MediaQueue currentQueue = player.getCurrentPlaylist();
            // reuse the current queue when it was built from the same source and is unchanged
            if (currentQueue != null
                    && currentQueue.getTitle().equals(playlistTitle)
                    && !currentQueue.hasChanged()) {
                if (track == null) {
                    player.loadPlaylist("INITIAL_ITEM_UUID_FIRST", true);
                    return;
                }
                // Matching is by size and fallback duration only, not by an id.
                String trackItemUuid = currentQueue.findIdByTrackHash(
                        new TrackHash(track.size, track.fallbackDuration));
                if (trackItemUuid != null) {
                    player.loadPlaylist(trackItemUuid, true);
                    return;
                }
            }
            getQueueBuilder().buildQueueAsync(tracks,
                    playlistTitle, track,
                    this::playSelectedTracksFromArtist);
        }
    }

    /**
     * An existing queue gets the query's tracks appended by its uuid, followed by a count toast;
     * otherwise a new user-selection queue is built and then started by startQueueFromQuery.
     */
    private void enqueueQuery(final CursorBackedList<Song> qb) {
        if (realm != null && player != null) {
            MediaQueue mq = player.getCurrentPlaylist();

            if (mq != null) {
                getQueueBuilder().buildQueueWithCallback(mq.getUuid(),
                        qb, this::showQueuedToast2);
                return;
            }
            getQueueBuilder().buildQueueAsync(qb,
                    QueueKeys.userSelectionKey(), null,
                    this::startQueueFromQuery);
        }
    }

    /**
     * Plural toast keyed on the number of tracks added; a count of 1 selects the singular form.
     */
    private void showQueuedToast2(String playlistName, int bakedTracks) {
        Toasts.showToast(this,
                getResources()
                        .getQuantityString(R.plurals.toast_msg_tracks_added_to_queue,
                                bakedTracks,
                                bakedTracks),
                Toast.LENGTH_SHORT);
    }

    /**
     * Runs after enqueueQuery builds a fresh queue, and does nothing if the player was unbound in
     * the meantime.
     */
    private void startQueueFromQuery(String playlistName, int bakedTracks, String firstTrackTitle) {
        if (player != null) {
            // Passes false as the last argument, where playTracks and playQuery pass true.
            player.loadItem(playlistName,
                    "INITIAL_ITEM_UUID_FIRST",
                    false);
            Toasts.showToast(this,
                    R.string.toast_msg_started_queue_with_tracks,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Used by addToEndOfQueue after appending to an existing queue; the message matches
     * showQueuedToast2.
     */
    private void showQueuedToast(String queueName, int queuedCount) {
        Toasts.showToast(this,
                getResources()
                        .getQuantityString(R.plurals.toast_msg_tracks_added_to_queue,
                                queuedCount,
                                queuedCount),
                Toast.LENGTH_SHORT);
    }

    /**
     * Starts the queue built by addToEndOfQueue when nothing was queued.
     */
    private void startQueueFromAddedTracks(String queueName, int changesCount, String firstTrackTitle) {
        if (player != null) {
            player.loadItem(queueName, "INITIAL_ITEM_UUID_FIRST", false);
            Toasts.showToast(this, R.string.toast_msg_started_queue_with_tracks, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Counts the tracks the caller passed in, not changesCount, so the toast reports the size of
     * the request.
     */
    private void showPlayNextToast(List tracks, String queueName, int changesCount) {
        Toasts.showToast(this,
                getResources()
                        .getQuantityString(R.plurals.toast_msg_play_next,
                                tracks.size(),
                                tracks.size()),
                Toast.LENGTH_SHORT);
    }

    /**
     * Starts the queue built by playNext when there was no current queue or item.
     */
    private void startQueueFromPlayNext(String queueName, int changesCount, String firstTrackTitle) {
        if (player != null) {
            player.loadItem(queueName, "INITIAL_ITEM_UUID_FIRST", false);
            Toasts.showToast(this, R.string.toast_msg_started_queue_with_tracks, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Casts the binder to PlayerService.LocalBinder, so it works only for an in-process bind to
     * that service, and keeps the service's playback controller in player.
     */
    final class PlayerServiceConnection implements ServiceConnection {

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            PlayerService.LocalBinder b = (PlayerService.LocalBinder) binder;

            player = b.getService().playbackController;
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Called when the connection is lost; clearing player turns later actions into no-ops
            // until the service reconnects.
            player = null;
        }
    }

    /**
     * Written by the connection callbacks and onDestroy, and read by the playback and queue paths.
     */
    public PlayerControls2 player;

    /**
     * Drives the sheet's visibility from playback state changes. Null states map to -1, and a new
     * state of -1 is ignored, as is an event that leaves the type unchanged. Type 0 hides the
     * sheet; any other type collapses a hidden sheet into view and leaves an expanded one alone.
     * For example, old null and new type 3 gives -1 to 3, which shows a hidden sheet collapsed.
     */
    final class PlayerStateListener implements PlayerStateObserver.StateChangeListener {

        @Override
        public final void onStateChanged(PlaybackState oldState, PlaybackState newState) {
            Timber.d("onPlayerStatusChanged - oldStatus=%s, newStatus=%s", oldState, newState);

            final int oldStatusCode = oldState != null
                    ? oldState.type
                    : -1;
            final int newStatusCode = newState != null
                    ? newState.type
                    : -1;
            final boolean statusChanged = oldStatusCode != newStatusCode;

            if (statusChanged && (newStatusCode != -1)) {
                if (newStatusCode == 0) {
                    if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                } else {
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        }
    }


    /**
     * Each time the sheet settles collapsed, the rating checks run again; while the sheet slides,
     * the splash screen fades with the offset.
     */
    final class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            // The rating prompt is shown only when every check below passes: not already five-star
            // rated, no flow shown recently, not just launched, no crash in the last two days,
            // nothing playing, at least 5 app starts, and enough engagement time. Any failure
            // falls through to the "not showing" log.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                RateManager rateManager = ratingHelper;
                RiffPlayerActivity activity = RiffPlayerActivity.this;
                final boolean alreadyFiveStarRated = rateManager.store.getLastRatingFlowResult() == 0;
                Timber.d("userAlreadyFiveStarRated - user "
                        + (alreadyFiveStarRated ? "already rated 5-star" : "hasn't 5-star rated yet"));
                if (!alreadyFiveStarRated) {
                    long lastFlowCompletedDate = rateManager.store.prefs
                            .getLong("LAST_RATING_FLOW_COMPLETED_DATE", -1L);
                    long sinceLastFlow = System.currentTimeMillis() - lastFlowCompletedDate;
                    final boolean userHitNotNow = rateManager.store.getLastRatingFlowResult() == 4;
                    // A stored date of -1 means no flow ever completed, so it never counts as
                    // recent. After "not now" the wait is REMIND_LATER_MILLIS; after any other
                    // result it is RATE_AFTER_MILLIS. The && inside each parenthesised pair binds
                    // before the ||.
                    final boolean flowShownRecently = lastFlowCompletedDate != -1L
                            && (userHitNotNow && sinceLastFlow < RateManager.REMIND_LATER_MILLIS
                            || !userHitNotNow && sinceLastFlow < RateManager.RATE_AFTER_MILLIS);
                    Timber.d("userWasShownFlowRecently - userHitNotNow = %b, flowShownRecently = %b",
                            userHitNotNow, flowShownRecently);
                    if (!flowShownRecently && !RateManager.wasJustLaunched()) {
                        // A missing crash date defaults to 0, so the difference is the whole time
                        // since the epoch and the check passes.
                        long lastCrashDate = rateManager.store.prefs.getLong("LAST_CRASH_DATE", 0L);
                        long currentTimeMillis = System.currentTimeMillis();
                        // toDays truncates, so 2 days 23 hours counts as 2 and fails the check; a
                        // full 3 days is needed.
                        long daysSinceCrash = TimeUnit.MILLISECONDS.toDays(currentTimeMillis - lastCrashDate);
                        Timber.d("appCrashedInRecentDays - last crash was %d days ago (required > 2)",
                                daysSinceCrash);
                        if (daysSinceCrash > 2L) {
                            // An engagementStartMillis of -1 means nothing is playing. The prompt is
                            // shown only while idle.
                            final boolean isPlaying = rateManager.engagementStartMillis != -1L;
                            Timber.d("isCurrentlyPlaying - isPlaying=%b", isPlaying);
                            if (!isPlaying) {
                                // Engagement time, stored in seconds, is read only once there have
                                // been at least five app starts.
                                int appStartCount = rateManager.store.prefs.getInt("APP_START_COUNT", 0);
                                Timber.d("enoughAppStartedCount - app start count = %d (required %d)",
                                        appStartCount, 5L);
                                final boolean engagedEnough;
                                if (appStartCount >= 5L) {
                                    int engagementTime = rateManager.store.prefs
                                            .getInt("TOTAL_ENGAGEMENT_TIME", 0);
                                    Timber.d("enoughEngagementTime - total engagement time = %d secs (required %d)",
                                            engagementTime, RateManager.ENGAGEMENT_PERIOD_SECONDS);
                                    engagedEnough = engagementTime >= RateManager.ENGAGEMENT_PERIOD_SECONDS;
                                } else {
                                    engagedEnough = false;
                                }
                                if (engagedEnough) {
                                    // Returns so the final log line runs only when the prompt is
                                    // not shown.
                                    rateManager.showRateDialog(activity, true);
                                    return;
                                }
                            }
                        }
                    }
                }
                Timber.d("tryShowRequestUI - not showing. bye!");
            }
        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
            // slideOffset is 0 when collapsed and 1 when expanded, so the splash screen is
            // invisible collapsed and fully opaque expanded.
            binding.splashScreen.setAlpha(slideOffset);
        }
    }

    /**
     * Clears the container background once every pushed screen is gone, so the pager underneath
     * shows through again.
     */
    private void onBackStackChanged(FragmentManager fm) {
        int backStackEntryCount = fm.getBackStackEntryCount();
        Timber.d("onBackStackChanged - backStackEntryCount=%d", backStackEntryCount);
        if (backStackEntryCount == 0) {
            binding.fragmentInjectionPoint.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void showToolbarBackground() {
        binding.fragmentInjectionPoint.setBackgroundColor(
                ContextCompat.getColor(this, R.color.gunmetal));
    }

    /**
     * Sets the background only for the first pushed screen, and deeper pushes keep it; recreation
     * with a back stack is handled in onCreate instead.
     */
    @Override
    public final void onBaseFragmentEnterTransitionEnd() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Timber.d("onBaseFragmentEnterTransitionEnd - backStackEntryCount=%d", backStackEntryCount);
        if (backStackEntryCount == 1) {
            showToolbarBackground();
        }
    }

    /**
     * Inserts after the current item when both a queue and a current item exist; otherwise the
     * tracks become a new user-selection queue that startQueueFromPlayNext starts.
     */
    @Override
    public final void playNext(List<Song> tracks) {
        if (realm != null && player != null) {
            MediaQueue mq = player.getCurrentPlaylist();
            MediaQueue.MediaQueueItem currentItem = player.getCurrentItem();

            if (mq != null && currentItem != null) {
                getQueueBuilder().buildRealmQueue(
                mq.getUuid(), tracks, currentItem.getId(),
                        (i1, ct) ->
                        showPlayNextToast(tracks, i1, ct));

            } else {
                getQueueBuilder().buildQueueFromTracks(tracks, QueueKeys.userSelectionKey(),
                        this::startQueueFromPlayNext);
            }
        }
    }

    /**
     * Same shape as playNext, but passes null in place of a current item id and needs only a
     * current queue.
     */
    @Override
    public final void addToEndOfQueue(List<Song> tracks) {
        if (realm != null && player != null) {
            MediaQueue mq = player.getCurrentPlaylist();
            if (mq != null) {
                getQueueBuilder().buildRealmQueue(
                        mq.getUuid(),
                        tracks,
                        null,
                        this::showQueuedToast);
            } else {
                getQueueBuilder().buildQueueFromTracks(
                        tracks,
                        QueueKeys.userSelectionKey(),
                        this::startQueueFromAddedTracks);
            }
        }
    }

    /**
     * Requests only when the permission is missing; the result handler rechecks the permission
     * itself rather than reading the request code or grant results.
     */
    private void requestStoragePermission() {
        if (!Permissions.hasStoragePermission(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                    7583);
        }
    }

    /**
     * Posts a sticky event only when the storage permission is now held; a denial posts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (Permissions.hasStoragePermission(this)) {
            eventBus.postSticky(new Stub());
        }
    }

    /**
     * Throws if the child at index is not a TextView, otherwise offsets it vertically by the
     * dimension converted to pixels.
     */
    private TextView findToolbarTextViewChild(int index, int yTranslationResId, String errorMessage) {
        final View textView = binding.toolbar.getChildAt(index);

        if (!(textView instanceof TextView)) {
            throw new IllegalStateException(errorMessage);
        }

        textView.setTranslationY(
                this.getResources().getDimensionPixelSize(yTranslationResId)
        );

        return (TextView) textView;
    }

    /**
     * Pages 0 to 2 are ItemListFragment instances given their index, and page 3 is the playlists
     * fragment. PAGE_COUNT must stay in step with this switch and with the icon and subtitle
     * switches in the activity.
     */
    public static final class MainPagerAdapter extends FragmentPagerAdapter {

        private static final int PAGE_COUNT = 4;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ItemListFragment.newInstance(0);
                case 1:
                    return ItemListFragment.newInstance(1);
                case 2:
                    return ItemListFragment.newInstance(2);
                case 3:
                    return PlaylistsFragment.newInstance();
                default:
                    throw new IllegalArgumentException("invalid position");
            }
        }

        @Override
        public final int getCount() {
            return PAGE_COUNT;
        }
    }
}

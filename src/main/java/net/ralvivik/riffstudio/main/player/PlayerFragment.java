/*
 * Drives the player screen in the bottom sheet. It binds to PlayerService2 while attached, keeps
 * the controller taken from the binder in playerController, and forwards actions from the controls
 * to that controller. State comes back two ways: the on-bind path and EventBus events call the
 * sync methods, which copy progress, loop window, repeat mode and bookmarks into the workspace
 * pager and into the PlayerViewModel bound to the layout. While the sheet is shown and playback
 * state is 1, a Choreographer ticker moves the waveform every frame; dragging the waveform pauses
 * playback, and releasing it seeks and resumes. Creating bookmarks and A-B loop points passes a
 * limit check that can open the pro features screen and queue a prompt for onResume.
 */
package net.ralvivik.riffstudio.main.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import timber.log.Timber;
import io.realm.RealmChangeListener;
import io.realm.RealmObject;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffcommon.ui.PlayerBottomSheetBehavior;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.BookmarkLimitUpsell;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.WaveformRepository;
import net.ralvivik.riffstudio.databinding.MainPlayerBindingBase;
import net.ralvivik.riffstudio.holders.ItemSettings;
import net.ralvivik.riffstudio.infra.AppPreferences;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.BaseFragment;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.main.master.a.DeleteSetlistDialog;
import net.ralvivik.riffstudio.main.player.dialog.RenameBookmarkDialog;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.pitch.PitchSelectorFragment;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.speed.SpeedSelectorFragment;
import net.ralvivik.riffstudio.main.player.ui.StraightforwardViewPager;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.main.player.ui.waveform.WorkspacePager;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.WaveformOverlay;
import net.ralvivik.riffstudio.player.Bookmark;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.player.PlayerService2;
import net.ralvivik.riffstudio.player.TextPair;
import net.ralvivik.riffstudio.player.TransitionProgress;
import net.ralvivik.riffstudio.player.events.LooperInfoChangedEvent;
import net.ralvivik.riffstudio.player.events.PlayerSlot;
import net.ralvivik.riffstudio.player.hover.HoverPlayerService;
import net.ralvivik.riffstudio.player.hover.OverlayVisibilityEvent;
import net.ralvivik.riffstudio.profeatures.ProFeaturesActivity;
import net.ralvivik.riffstudio.settings.model.BooleanSetting;
import net.ralvivik.riffstudio.shared.DeviceUtils;
import net.ralvivik.riffstudio.shared.PitchMath;
import net.ralvivik.riffstudio.shared.image.CoverArtLoader;

import org.greenrobot.eventbus.Subscribe;

public final class PlayerFragment extends BaseFragment
        implements PlayerValueListener, PlayerActions {
    /**
     * Bundle keys for the two values carried across recreation; onSaveInstanceState writes them
     * and onCreate reads them back.
     */
    private static final String
            STATE_EDITING_BOOKMARK_ID = "STATE_EDITING_BOOKMARK_ID",
            STATE_POST_FEATURE_SHOWCASE_PROMPT_SHOWING_PENDING =
                    "STATE_POST_FEATURE_SHOWCASE_PROMPT_SHOWING_PENDING";
    /**
     * Created in onCreate and bound into the layout in onCreateView. The sync methods write fields
     * on it and call notifyPropertyChanged so the bound views refresh.
     */
    PlayerViewModel presenter;
    @Inject EventBusHelper eventBus;
    @Inject WaveformRepository dataLoader;
    @Inject net.ralvivik.riffstudio.AppPreferences settings;
    @Inject SetlistRepository bookmarkRepository;
    @Inject FeatureManager entitlements;
    @Inject AppPreferences appHelper;
    @Inject BookmarkLimitUpsell playerHolder;
    /**
     * Set by runIfUnlocked when the limit result carries bit 4 while the pro features screen
     * opens. It is saved across recreation and consumed once in onResume.
     */
    private boolean showPostFeaturePrompt;
    /**
     * Taken from the service binder. It is null before the connection arrives, after
     * onServiceDisconnected and after onDetach, so its uses check for null first.
     */
    PlayerControls2 playerController;
    /**
     * Id of the bookmark being edited, or null when none is. It is restored from saved state in
     * onCreate, and the move, delete, seek and rename actions do nothing while it is null.
     */
    public String editingBookmarkId;
    /**
     * Records that a waveform drag paused playback, so that onWaveformScrubbed knows to resume it.
     */
    boolean autoScrollPending;
    /**
     * Null until onCreateView inflates the layout, so callbacks that can run earlier must check
     * it.
     */
    MainPlayerBindingBase binding;

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    @Override public void inject(final AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Starts and binds the service as soon as the fragment has a context; the controller arrives
     * later through serviceConnection.
     */
    @Override public void onAttach(final Context context) {
        super.onAttach(context);
        PlayerService2.startAndBind(context, serviceConnection);
    }

    @Override public void onDetach() {
        // onServiceDisconnected is not called for an ordinary unbind, so the controller reference
        // is dropped here by hand. requireNonNull throws if the context is already gone.
        PlayerService2.unbind(Objects.requireNonNull(getContext()), serviceConnection);
        playerController = null;
        super.onDetach();
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PlayerViewModel(Objects.requireNonNull(getContext()), this);
        presenter.setHoverPlayerShown(HoverPlayerService.isRunning());
        MainActivity activity = (MainActivity) getActivity();
        // Takes the insets the activity kept in windowInsets and clears that field, so those
        // insets are applied here at most once.
        WindowInsetsCompat insets = activity.windowInsets;
        activity.windowInsets = null;
        if (insets != null) onApplyWindowInsets(insets);
        bookmarkRepository.openRealm();
        // The callback receives an active flag and a total bookmark count; updateAddBookmarkUpsell
        // uses only the flag.
        playerHolder.observe(bookmarkRepository, this::updateAddBookmarkUpsell);
        // The waveform loader stays open for the fragment's whole life and is closed in onDestroy.
        // Waveform requests from WaveformDataListener go through it.
        dataLoader.open();
        // Registration is paired with the unregister in onDestroy(), and events may arrive before any view
        // exists.
        eventBus.register(this);
        // Restores the edited bookmark id and the pending prompt flag. On a fresh start both keep
        // their defaults, null and false.
        if (savedInstanceState != null) {
            editingBookmarkId = savedInstanceState
                    .getString(STATE_EDITING_BOOKMARK_ID);
            showPostFeaturePrompt = savedInstanceState
                    .getBoolean(STATE_POST_FEATURE_SHOWCASE_PROMPT_SHOWING_PENDING);
        }
    }

    /**
     * Only holderActive reaches the controls; the count is not used.
     */
    private void updateAddBookmarkUpsell(boolean holderActive,
            int totalBookmarkCount) {
        // The observer is registered in onCreate(Bundle), before any view exists, so a callback can
        // arrive while binding is still null.
        if (binding != null) {
            binding.playerControls.setShowAddBookmarkUpsell(holderActive);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        dataLoader.close();
        // Drives the view model's lifecycle registry through pause, stop and destroy, in that
        // order, so its observers see the full sequence down to destroyed.
        presenter.lifecycleRegistry.handleLifecycleEvent(android.arch.lifecycle.Lifecycle.Event.ON_PAUSE);
        presenter.lifecycleRegistry.handleLifecycleEvent(android.arch.lifecycle.Lifecycle.Event.ON_STOP);
        presenter.lifecycleRegistry.handleLifecycleEvent(android.arch.lifecycle.Lifecycle.Event.ON_DESTROY);
        // bookmarks may still be null when no result has arrived. Otherwise every change listener
        // on it is removed before the realm closes below.
        if (playerHolder.bookmarks != null) {
            playerHolder.bookmarks.removeAllChangeListeners();
        }
        // The realm is closed last, the reverse of onCreate(Bundle), which opens it before observing
        // through playerHolder.
        bookmarkRepository.closeRealm();
    }

    @Override public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager adds the returned root
        // view to the container itself.
        binding = (MainPlayerBindingBase) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_player,
                container, false);
        // data binding variable id of the view model
        binding.setVariable(42, presenter);
        // This listener pauses playback when a drag starts and seeks when it ends; see
        // WaveformScrollListener.
        binding.workspacePager.addScrollOffsetForActiveSongChangedListener(
                new WaveformScrollListener());
        binding.workspacePager.setTimeIndicatorBar(binding.timeIndicator);
        binding.workspacePager.setWaveformDataProvider(waveformDataProvider);
        // Zoom level and interface mode are read from settings once here and given to both the
        // views and the view model. After that, cycleZoomLevel and toggleInterfaceMode keep them
        // in step.
        binding.workspacePager.setZoomLevel(settings.getOtherWaveformZoomLevel());
        binding.workspacePager.setBookmarkMoveInterval(
                settings.getBookmarkMoveInterval());
        // Tapping a bookmark enters edit mode through applyEditingState.
        binding.workspacePager.setBookmarkTappedListener(
                this::applyEditingState);
        int interfaceMode = settings.getInterfaceMode();
        binding.playerControls.setInterfaceMode(interfaceMode);
        binding.workspacePager.setInterfaceMode(interfaceMode);
        binding.controlsContainer.setKeepScreenOn(settings.isKeepScreenOn());
        binding.pager.setPageTransformer(false,
                new StraightforwardViewPager.FadeTransformer());
        // The upsell dot on the hover button shows only while floating controls are not owned.
        // This is checked once per view creation.
        boolean floatingEnabled = entitlements.isOwned(
                StoreFeatures.Feature.FLOATING_PLAYER_CONTROLS);
        binding.timeBinding.hoverButton.setShowUpsellDot(!floatingEnabled);
        binding.metadataBinding.pitchSelector.setAdjustListener(this);
        binding.metadataBinding.speedSelector.setAdjustListener(this);
        // Seeds the slide offset from the sheet's current state. onSlideOffset keeps it updated
        // while the sheet moves.
        presenter.setSlideOffset(PlayerBottomSheetBehavior.stateToOffset(
                ((MainActivity) getActivity()).getSheetState()));
        presenter.setZoomLevel(settings.getOtherWaveformZoomLevel());
        presenter.setInterfaceMode(interfaceMode);
        return binding.getRoot();
    }

    /**
     * Returns false and changes nothing when no controller is bound. Otherwise it records the
     * tapped bookmark and picks editing mode 1 for type 0 bookmarks and mode 2 for any other type.
     */
    private boolean applyEditingState(final Bookmark bookmark) {
        if (playerController == null) return false;
        editingBookmarkId = bookmark.id;
        binding.playerControls.setEditingMode(bookmark.type == 0 ? 1 : 2);
        return true;
    }

    @Override public void onStart() {
        super.onStart();
        // At onStart, isResumed() is still false, so this call can only stop the ticker; onResume
        // starts it when the other conditions hold.
        updateAutoScroll();
    }

    @Override public void onResume() {
        super.onResume();
        applyKeepScreenOn();
        updateAutoScroll();
        // The prompt is queued when the pro features screen was opened. On return it shows only if
        // unlimited bookmarks are still not owned, and the flag clears either way, so it appears
        // at most once.
        if (showPostFeaturePrompt) {
            if (!entitlements.isOwned(
                    StoreFeatures.Feature.UNLIMITED_BOOKMARKS)) {
                DeleteSetlistDialog.newInstance("DIALOG_ID_AUTO_REMOVE_OLD_BOOKMARKS_PROMPT",
                        getString(R.string.setlist_dialog_auto_remove_old_bookmarks_title),
                        getString(R.string.setlist_dialog_auto_remove_old_bookmarks_msg),
                        getString(R.string.setlist_dialog_auto_remove_old_bookmarks_button_positive)).show(getChildFragmentManager());
            }
            showPostFeaturePrompt = false;
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onStop() {
        super.onStop();
        updateAutoScroll();
    }

    /**
     * Starts or stops the per-frame waveform refresh. The view counts as on screen only while
     * resumed and while the sheet state is neither 4 nor 5; scrolling also needs a bound
     * controller in playback state 1. The running flag keeps the ticker from being started or
     * stopped twice. For example, resumed with sheet state 3, playback 1 and the ticker not
     * running starts it; a later call with playback 0 stops it.
     */
    public void updateAutoScroll() {
        int playerState = ((MainActivity) getActivity()).getSheetState();
        boolean visible = isResumed() &&
                playerState != 4 &&
                playerState != 5;
        boolean shouldAutoScroll = playerController != null &&
                playerController.getPlaybackState() == 1 &&
                visible;
        binding.workspacePager.setOnScreen(visible);
        if (shouldAutoScroll && !frameTicker.running) {
            Timber.d("waveformAutoScrollCheck - auto scroll start");
            frameTicker.start();
        } else if (!shouldAutoScroll && frameTicker.running) {
            Timber.d("waveformAutoScrollCheck - auto scroll end");
            frameTicker.stop();
        }
    }

    private void applyKeepScreenOn() {
        binding.controlsContainer.setKeepScreenOn(settings.isKeepScreenOn());
    }

    /**
     * Called every frame by FrameTicker and after seeks and jumps; without a controller it does
     * nothing.
     */
    public void refreshWaveform() {
        if (playerController != null) {
            syncPlaybackOffset();
        }
    }

    /**
     * Moves the waveform to the controller's current progress, with no animation or smoothing
     * here.
     */
    void syncPlaybackOffset() {
        if (playerController != null) {
            binding.workspacePager.setPlaybackOffset(playerController.getProgress());
        }
    }

    /**
     * Copies the loop window into the pager and the view model, then marks the loop endpoints on
     * the active workspace's overlay.
     */
    void syncLooperState() {
        if (playerController != null) {
            TransitionProgress looperInfo = playerController.getLoopWindow();
            binding.workspacePager.setLooperInfo(looperInfo);
            presenter.loopWindow = looperInfo;
            // notify the bound properties that depend on the looper
            presenter.notifyPropertyChanged(45);
            presenter.notifyPropertyChanged(10);
            presenter.notifyPropertyChanged(27);
            // Each endpoint id is null when its segment is missing. With only a start set, for
            // example, this gives a start id and a null end id.
            String startPointId = looperInfo.startSegment != null ?
                    looperInfo.startSegment.id : null;
            String endPointId = looperInfo.endSegment != null ?
                    looperInfo.endSegment.id : null;
            // With no endpoint at all, every bookmark's loop flag on the active overlay is cleared
            // and the overlay is redrawn. Otherwise each endpoint that exists is marked through
            // setLoopPoint.
            if (startPointId == null && endPointId == null) {
                WaveformOverlay overlay = binding.workspacePager
                        .getActiveWorkspace()
                        .getWaveformOverlay();
                for (WaveformOverlay.BookmarkState bookmark : overlay.state.bookmarks.values()) {
                    bookmark.loopPoint = false;
                }
                overlay.invalidate();
            } else {
                if (startPointId != null) {
                    binding.workspacePager.getActiveWorkspace().getWaveformOverlay()
                            .setLoopPoint(startPointId);
                }
                if (endPointId != null) {
                    binding.workspacePager.getActiveWorkspace().getWaveformOverlay()
                            .setLoopPoint(endPointId);
                }
            }
        }
    }

    /**
     * Needs both the view and the controller. It runs after binding and after each song change.
     */
    void syncBookmarks() {
        if (binding == null || playerController == null) return;
        binding.workspacePager.setBookmarks(playerController.getBookmarks());
    }

    /**
     * Writes the controller's repeat mode into the view model and notifies the two bound
     * properties that depend on it.
     */
    void syncRepeatMode() {
        if (playerController != null) {
            presenter.repeatMode = playerController.getRepeatMode();
            presenter.notifyPropertyChanged(8);
            presenter.notifyPropertyChanged(11);
        }
    }

    /**
     * Receives the controller from the service binder. The binder is cast to the service's local
     * binder, so the service must run in this process.
     */
    final class PlayerServiceConnection implements ServiceConnection {
        @Override public void onServiceConnected(final ComponentName name,
                final IBinder binder) {
            playerController = ((PlayerService2.LocalBinder) binder)
                    .getService().playback;
            onPlayerServiceBound();
        }

        @Override public void onServiceDisconnected(final ComponentName name) {
            playerController = null;
        }
    }

    /**
     * Runs on each connection. It first loads the current song and its waveform if an item is
     * queued, then brings offset, repeat mode, bookmarks, loop state and auto scroll up to date,
     * in that order.
     */
    private void onPlayerServiceBound() {
        Timber.d("onPlayerServiceBound");
        if (playerController != null) {
            MediaQueue.MediaQueueItem currentItem = playerController.getCurrentItem();
            presenter.setPosition(playerController.getPlaybackState());
            if (currentItem != null) {
                BasicSong song = bookmarkRepository.getSongSync(
                        currentItem.getId());
                presenter.setItem(song);
                binding.workspacePager.loadWaveformData(currentItem);
            }
        }
        syncPlaybackOffset();
        syncRepeatMode();
        syncBookmarks();
        syncLooperState();
        updateAutoScroll();
    }

    /**
     * Runs refreshWaveform on every display frame: doFrame posts itself again, and stop removes
     * the pending callback so the chain ends. running records whether a callback is posted.
     */
    final class FrameTicker implements Choreographer.FrameCallback {
        private final Choreographer choreographer;
        boolean running;

        FrameTicker() {
            // Choreographer.getInstance() returns the instance for the calling thread, which must
            // have a Looper. The ticker is built along with the fragment's fields.
            this.choreographer = Choreographer.getInstance();
        }

        @Override public void doFrame(long frameTimeNanos) {
            refreshWaveform();
            choreographer.postFrameCallback(this);
        }

        public void start() {
            running = true;
            choreographer.postFrameCallback(this);
        }

        public void stop() {
            choreographer.removeFrameCallback(this);
            running = false;
        }
    }

    /**
     * Adapts the pager's waveform requests to WaveformRepository, passing the callback's
     * onWaveformDataAvailable as the completion.
     */
    final class WaveformDataListener
            implements WorkspacePager.WaveformDataProvider {
        @Override public void provideWaveformData(MediaQueue.MediaQueueItem item,
                WorkspacePager.WaveformDataProvider.WaveformDataCallback callback) {
            dataLoader.getSongWaveform(item, callback::onWaveformDataAvailable);
        }
    }

    /**
     * Field initialisers run when the fragment is constructed, so these objects exist before
     * onAttach hands serviceConnection to the service.
     */
    private final ServiceConnection serviceConnection =
                                            new PlayerServiceConnection();
    private final FrameTicker frameTicker = new FrameTicker();
    private final WaveformDataListener waveformDataProvider =
                                            new WaveformDataListener();

    /**
     * Turns waveform drags into playback control: a drag pauses playback that was in state 1, and
     * releasing it seeks and resumes.
     */
    final class WaveformScrollListener
            extends WaveformScrollView.ScrollListener {
        @Override public void onScrollStarted() {
            if (playerController != null) {
                boolean playing = playerController.getPlaybackState() == 1;
                // The flag stays set until onWaveformScrubbed clears it and plays. A later scroll
                // that starts with a different mode does not reset it.
                autoScrollPending = autoScrollPending || playing;
                if (playing) {
                    playerController.pause();
                }
            }
        }

        /**
         * A stop caused by the idle timeout does not seek; any other stop counts as a finished
         * drag.
         */
        @Override public void onScrollStopped(boolean becauseOfIdleTimeout) {
            if (!becauseOfIdleTimeout) onWaveformScrubbed();
        }

        /**
         * Progress goes straight to the background and the time indicator, so they follow the
         * finger without waiting for the player.
         */
        @Override public void onScrollProgress(float progress,
                int scrollOffset, int maxOffset) {
            binding.background.setScrollOffset(progress);
            binding.timeIndicator.setPlaybackOffset(progress);
        }

        @Override public void onScrollEnded() {
            onWaveformScrubbed();
        }
    }

    /**
     * Seeks to the fraction the pager now shows, resumes playback if a drag paused it, and logs
     * the scrub. With no controller the scrub is dropped and autoScrollPending stays set.
     */
    void onWaveformScrubbed() {
        if (playerController != null) {
            playerController.seekToFraction(binding.workspacePager.getPlaybackOffset());
            if (autoScrollPending) {
                autoScrollPending = false;
                playerController.play();
            }
            tracker.logEvent("cie_player_waveformScrub");
        }
    }

    /**
     * Handles each playback state change. Events with no playlist or no item are ignored. A
     * different song uuid resets edit mode and reloads the song, waveform and bookmarks, and every
     * accepted event then refreshes auto scroll, looper and repeat mode.
     */
    @Subscribe public void onEvent(final PlaybackState playbackState) {
        Timber.d("onEvent - status=" + playbackState);
        if (playbackState.playlist == null || playbackState.item == null) return;
        // requireNonNull throws if the item carries no uuid.
        String songId = Objects.requireNonNull(playbackState.getItemUuid());
        presenter.setPosition(playbackState.type);
        BasicSong song = presenter.getItem();
        // song still holds the previous song at this point, and the direction check below uses it
        // too.
        if (song == null || !song.getUuid().equals(songId)) {
            clearEditingBookmark();
            presenter.setItem(bookmarkRepository.getSongSync(songId));
            binding.workspacePager.loadWaveformData(playbackState.item);
            refreshWaveform();
            syncBookmarks();

            // Prefetches cover art for the next item in the queue. Index 2 in a queue of 5 loads
            // item 3; the last index, 4, and any negative index load nothing.
            final MediaQueue queue = playbackState.playlist;
            final int itemIndex = queue.indexOf(songId);
            if (itemIndex >= 0 && itemIndex < queue.size() - 1) {
                BasicSong nextSong = bookmarkRepository.getSong(queue.getItem(itemIndex + 1).getId());
                // The listener removes itself on the first change, so the art loads at most once,
                // and only if the object is still valid at that moment.
                nextSong.addChangeListener(new RealmChangeListener() {
                    @Override
                    public void onChange(Object o) {
                        nextSong.removeChangeListener(this);
                        if (RealmObject.isValid(nextSong)) {
                            CoverArtLoader.loadCoverQuietly(BaseFragment.getAppComponent(),
                                    nextSong);
                        }
                    }
                });
            }

            // The direction defaults to forward when there is no controller, no previous song or
            // no playlist. An equal or lower new index counts as backward: 3 to 2 and 3 to 3 are
            // both backward. A previous song absent from the current playlist keeps the default.
            // requireNonNull throws if the new song is absent from the current playlist.
            boolean movingForward = true;
            if (playerController != null && song != null) {
                MediaQueue currentQueue = playerController.getCurrentPlaylist();
                if (currentQueue != null && currentQueue.findItem(song.getUuid()) != null) {
                    int currentSongIndex = Objects.requireNonNull(
                            currentQueue.findItem((song.getUuid()))).getPosition();
                    int newSongIndex = Objects.requireNonNull(
                            currentQueue.findItem((songId))).getPosition();
                    if (currentSongIndex >= newSongIndex) movingForward = false;
                }
            }
            binding.collapsedMetadata.setCollapsedMetadataDirectionForward(
                    movingForward);
        }
        updateAutoScroll();
        syncLooperState();
        syncRepeatMode();
    }

    /**
     * Any BooleanSetting event reapplies keep-screen-on from settings; the event's own contents
     * are not read.
     */
    @Subscribe public void onEvent(final BooleanSetting setting) {
        if (binding != null) applyKeepScreenOn();
    }

    @Subscribe public void onEvent(final OverlayVisibilityEvent event) {
        if (presenter != null) presenter.setHoverPlayerShown(event.visible);
    }

    /**
     * The looper changed inside the player, so the loop window is read again and shown.
     */
    @Subscribe public void onEvent(final LooperInfoChangedEvent event) {
        syncLooperState();
    }

    /**
     * Forwards the change to the active workspace. It is dropped while no view exists.
     */
    @Subscribe public void onEvent(final PlayerSlot target) {
        if (binding == null) return;
        binding.workspacePager.getActiveWorkspace().applyPlayerChange(
                                                target.player, target.index);
    }

    /**
     * Result handler for RenameBookmarkDialog. Only type 1 results rename, passing the two strings
     * to the controller.
     */
    private void onValueSelected(final int type, final String artist,
            final String title) {
        if (type == 1 && playerController != null) {
            playerController.renameBookmark(artist, title);
        }
    }

    /**
     * If there is no current playlist, or its uuid differs from second, this calls
     * loadItem(second, first, true). When second matches the current playlist's uuid, it calls
     * loadPlaylist(first, true) instead.
     */
    @Subscribe public void onAction(final TextPair textPair) {
        if (playerController != null) {
            MediaQueue currentQueue = playerController.getCurrentPlaylist();
            if (currentQueue == null || !currentQueue.getUuid().equals(textPair.second)) {
                playerController.loadItem(textPair.second, textPair.first, true);
            } else {
                playerController.loadPlaylist(textPair.first, true);
            }
        }
    }

    /**
     * The edited bookmark id is saved only while a controller is bound. Otherwise the key is
     * absent and onCreate restores null.
     */
    @Override public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerController != null) {
            outState.putString(STATE_EDITING_BOOKMARK_ID, editingBookmarkId);
        }
        outState.putBoolean(STATE_POST_FEATURE_SHOWCASE_PROMPT_SHOWING_PENDING,
                showPostFeaturePrompt);
    }

    /**
     * playPause and togglePlayPause both call resume(); only the logged event differs.
     */
    @Override public void playPause() {
        tracker.logEvent("cie_player_playPause");
        if (playerController != null) {
            playerController.resume();
        }
    }

    /**
     * Seeks refresh the waveform at once rather than waiting for the frame ticker, which runs only
     * while auto scroll is on.
     */
    @Override public void seekBackward() {
        tracker.logEvent("cie_player_seekBackwards");
        if (playerController != null) {
            playerController.seekBackward();
            refreshWaveform();
        }
    }

    @Override public void seekForward() {
        tracker.logEvent("cie_player_seekForwards");
        if (playerController != null) {
            playerController.seekForward();
            refreshWaveform();
        }
    }

    @Override public void quickJump() {
        tracker.logEvent("cie_player_quickJump");
        if (playerController != null) {
            playerController.jumpToLoopStartOrMarker();
            refreshWaveform();
        }
    }

    /**
     * When the loop already has both points, toggling goes straight to the controller. Setting a
     * new point goes through the bookmark limit check.
     */
    @Override public void toggleAbLoop() {
        if (playerController == null) return;
        tracker.logEvent("cie_player_ab");
        if (playerController.getLoopWindow().hasBoth()) {
            playerController.toggleAbLoop();
        } else {
            runIfUnlocked(this::setAbLoopPoint);
        }
    }

    private void setAbLoopPoint() {
        if (playerController != null) playerController.toggleAbLoop();
    }

    @Override public void toggleBookmarkLoop() {
        tracker.logEvent("cie_player_advancedModeLooper");
        if (playerController != null) {
            playerController.toggleBookmarkLoop();
        }
    }

    /**
     * Adding a bookmark goes through the limit check; clearLooper is the action, and it calls
     * addBookmark on the controller.
     */
    @Override public void addBookmark() {
        runIfUnlocked(this::clearLooper);
    }

    private void clearLooper() {
        if (playerController != null) playerController.addBookmark();
    }

    /**
     * Acts on bit flags from resolveLimitAction. Bit 1 runs the action and wins over the others.
     * Otherwise bit 2 opens the pro features screen for unlimited bookmarks, and bit 4 also queues
     * the follow-up prompt. For example, 3 runs the action only, 6 opens the screen and queues the
     * prompt, and 4 alone does nothing. With no activity, the screen is not opened and nothing is
     * queued.
     */
    private void runIfUnlocked(Runnable action) {
        int flags = playerHolder.resolveLimitAction();
        if ((flags & 1) != 0) {
            action.run();
        } else if ((flags & 2) != 0) {
            android.support.v4.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                ProFeaturesActivity.start((MainActivity) activity,
                        StoreFeatures.Feature.UNLIMITED_BOOKMARKS);
                if ((flags & 4) != 0) {
                    showPostFeaturePrompt = true;
                }
            }
        }
    }

    /**
     * Each jump is followed by an offset sync so the waveform shows the new position straight
     * away.
     */
    @Override public void jumpToImmediatelyPreviousBookmark() {
        if (playerController != null) {
            playerController.jumpToImmediatelyPreviousBookmark();
            syncPlaybackOffset();
        }
    }

    @Override public void jumpToPreviousBookmark() {
        if (playerController != null) {
            playerController.jumpToPreviousBookmark();
            syncPlaybackOffset();
        }
    }

    @Override public void jumpToNextBookmark() {
        if (playerController != null) {
            playerController.jumpToNextBookmark();
            syncPlaybackOffset();
        }
    }

    /**
     * Nudges the edited bookmark: false moves it backward and true moves it forward, then the
     * waveform offset is synced.
     */
    @Override public void moveBookmarkBackward() {
        if (editingBookmarkId != null && playerController != null) {
            playerController.nudgeBookmark(editingBookmarkId, false);
            syncPlaybackOffset();
        }
    }

    @Override public void moveBookmarkForward() {
        if (editingBookmarkId != null && playerController != null) {
            playerController.nudgeBookmark(editingBookmarkId, true);
            syncPlaybackOffset();
        }
    }

    /**
     * Removes the edited bookmark from the controller and leaves edit mode.
     */
    @Override public void deleteEditedBookmark() {
        if (editingBookmarkId != null && playerController != null) {
            playerController.removeBookmark(editingBookmarkId);
            clearEditingBookmark();
        }
    }

    @Override public void seekToEditedBookmark() {
        if (editingBookmarkId != null && playerController != null) {
            playerController.seekToBookmark(editingBookmarkId);
            syncPlaybackOffset();
        }
    }

    @Override public void finishBookmarkEditing() {
        clearEditingBookmark();
    }

    /**
     * Leaves edit mode only if a bookmark was being edited. It sets the controls back to mode 0
     * and resets the active overlay, and it needs binding to exist.
     */
    public void clearEditingBookmark() {
        if (editingBookmarkId != null) {
            editingBookmarkId = null;
            binding.playerControls.setEditingMode(0);
            binding.workspacePager.getActiveWorkspace().resetOverlay();
        }
    }

    /**
     * Looks up the edited bookmark by id in the controller's list. If it is no longer there, no
     * dialog opens. The dialog's answer comes back through onValueSelected, which onAttachFragment
     * wires up.
     */
    @Override public void renameEditedBookmark() {
        if (editingBookmarkId != null && playerController != null) {
            List<Bookmark> bookmarks = playerController.getBookmarks();
            Bookmark editingBookmark = null;
            for (Bookmark bookmark : bookmarks) {
                if (bookmark.id.equals(editingBookmarkId)) {
                    editingBookmark = bookmark;
                    break;
                }
            }
            if (editingBookmark != null) {
                RenameBookmarkDialog.show(getChildFragmentManager(), editingBookmark.id, editingBookmark.label);
            }
        }
    }

    @Override public void toggleSheet() {
        // Collapsed expands. Every other state collapses.
        if (((MainActivity) getActivity()).getSheetState() == BottomSheetBehavior.STATE_COLLAPSED) {
            tracker.logEvent("cie_setlist_miniPlayerExpand");
            ((MainActivity) getActivity()).setSheetState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            tracker.logEvent("cie_player_collapse");
            ((MainActivity) getActivity()).setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override public void expandSheet() {
        // This only expands from collapsed. Any other state is left alone.
        if (((MainActivity) getActivity()).getSheetState() == BottomSheetBehavior.STATE_COLLAPSED) {
            tracker.logEvent("cie_setlist_miniPlayerBar");
            ((MainActivity) getActivity()).setSheetState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override public void togglePlayPause() {
        tracker.logEvent("cie_setlist_miniPlayerPlayPause");
        if (playerController != null) {
            playerController.resume();
        }
    }

    /**
     * The dialog opens only while resumed, because showing a dialog fragment after state is saved
     * throws. The item's gain is converted from a ratio to semitones for the selector.
     */
    @Override public void showPitchDialog() {
        tracker.logEvent("cie_player_epcChangePitch");
        if (playerController == null) return;
        MediaQueue.MediaQueueItem item = playerController.getCurrentItem();
        if (item == null) return;
        if (isResumed()) {
            float pitchRatio = item.getGain();
            PitchSelectorFragment
                    .newInstance(PitchMath.ratioToSemitones(pitchRatio))
                    .show(getChildFragmentManager(), "pitch_selector_dialog_fragment");
        }
    }

    @Override public void showSpeedDialog() {
        tracker.logEvent("cie_player_epcChangeSpeed");
        if (playerController == null) return;
        MediaQueue.MediaQueueItem item = playerController.getCurrentItem();
        if (item == null) return;
        if (isResumed()) {
            // Rounds the item's peak times 100: 1.25 gives 125, and 0.755 gives 76.
            int speedPercentage = Math.round(item.getPeak() * 100f);
            SpeedSelectorFragment.newInstance(speedPercentage).show(getChildFragmentManager(), "speed_selector_dialog_fragment");
        }
    }

    /**
     * Applies three gates in order. Floating controls must be owned, or pro features opens.
     * Overlay permission must be granted, or a dialog asks for it. Past both, it starts the hover
     * service in the foreground and finishes the activity, or it broadcasts the disable intent if
     * the service is already running.
     */
    @Override public void toggleHoverPlayer() {
        Context context = getContext();
        if (context == null) return;
        tracker.logEvent("cie_player_epcHover");
        if (!entitlements.isOwned(
                StoreFeatures.Feature.FLOATING_PLAYER_CONTROLS)) {
            ProFeaturesActivity.start((MainActivity) context,
                    StoreFeatures.Feature.FLOATING_PLAYER_CONTROLS);
            return;
        }
        if (!DeviceUtils.canDrawOverlays(context)) {
            DeleteSetlistDialog.newInstance("DIALOG_ID_OVERLAY_PERMISSION",
                    getString(R.string.hover_player_permission_dialog_title),
                    getString(R.string.hover_player_permission_dialog_msg),
                    getString(R.string.hover_player_permission_dialog_go_settings_button)).show(getChildFragmentManager());
            return;
        }
        if (!HoverPlayerService.isRunning()) {
            MainActivity activity = (MainActivity) getActivity();
            android.support.v4.content.ContextCompat.startForegroundService(activity,
                    new Intent(activity, HoverPlayerService.class));
            activity.finish();
        } else {
            context.sendBroadcast(HoverPlayerService.createDisableIntent());
        }
    }

    /**
     * Moves the pager one page back; showNextPage moves it one page forward.
     */
    @Override public void showPreviousPage() {
        binding.pager.setCurrentItem(
                binding.pager.getCurrentItem() - 1);
    }

    @Override public void showNextPage() {
        binding.pager.setCurrentItem(
                binding.pager.getCurrentItem() + 1);
    }

    /**
     * Child dialogs get their listeners here. Wiring at attach time covers dialogs shown now and
     * dialogs the fragment manager restores after recreation.
     */
    @Override public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof DeleteSetlistDialog) {
            ((DeleteSetlistDialog) childFragment).listener =
                    this::onPermissionDialogResult;
        } else if (childFragment instanceof RenameBookmarkDialog) {
            ((RenameBookmarkDialog) childFragment).listener =
                    this::onValueSelected;
        }
    }

    /**
     * Acts only on the overlay permission dialog with which equal to -1; the auto-remove prompt
     * shares this listener and is ignored. Permission is checked again before opening the overlay
     * settings for this package.
     */
    private void onPermissionDialogResult(final String tag, final int which) {
        if ("DIALOG_ID_OVERLAY_PERMISSION".equals(tag) && which == -1) {
            Context context = getContext();
            if (context != null && !DeviceUtils.canDrawOverlays(context)) {
                context.startActivity(
                        new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + context.getPackageName())));
            }
        }
    }

    /**
     * Steps repeat mode 0 to 1 to 2 to 3 and back to 0. Any unknown value also resets to 0.
     */
    @Override public void cycleRepeatMode() {
        if (playerController == null) return;
        int oldMode = playerController.getRepeatMode();
        int newMode;
        switch (oldMode) {
            case 0:
                newMode = 1;
                break;
            case 1:
                newMode = 2;
                break;
            case 2:
                newMode = 3;
                break;
            default:
                newMode = 0;
        }
        playerController.setRepeatMode(newMode);
        syncRepeatMode();
        tracker.logEvent("cie_player_epcRepeat");
    }

    /**
     * Flips mode 1 to 0 and any other value to 1, stores it and updates the view model. The value
     * is then read back from settings and compared with the controls' current mode, so the views,
     * edit state and loop refresh only when the mode really changed.
     */
    @Override public void toggleInterfaceMode() {
        int interfaceMode = settings.getInterfaceMode() == 1 ? 0 : 1;
        settings.preferences.edit()
                .putInt("INTERFACE_MODE",
                interfaceMode).apply();
        // Mode 1 is reported as basic and mode 0 as advanced.
        tracker.setUserProperty("playerInterfaceMode", interfaceMode == 1
                ? "basic" : "advanced");
        presenter.setInterfaceMode(interfaceMode);

        interfaceMode = settings.getInterfaceMode();
        if (interfaceMode != binding.playerControls.getInterfaceMode()) {
            binding.playerControls.setInterfaceMode(interfaceMode);
            binding.workspacePager.setInterfaceMode(interfaceMode);
            clearEditingBookmark();
            if (playerController != null) playerController.refreshLoop();
        }
    }

    @Override public void cycleZoomLevel() {
        int zoomLevel = settings.getOtherWaveformZoomLevel();
        // Cycles 1 to 2, 2 to 3 and 3 to 1. A stored 0 becomes 1, and 4 becomes 2.
        zoomLevel = zoomLevel % 3 + 1;
        binding.workspacePager.setZoomLevel(zoomLevel);
        presenter.setZoomLevel(zoomLevel);
        settings.preferences.edit().putInt(
                "OTHER_WAVEFORM_ZOOM_LEVEL",
                zoomLevel).apply();
        tracker.logEvent("cie_player_epcZoom");
    }

    /**
     * Called by the pitch and speed selectors. It returns early with no song or when the fragment
     * is not added. Permanent changes are stored by id: 0 goes to setSongVolume, and 1 goes to
     * setSongProgress with the value rounded, so 2.6 becomes 3; other ids are not stored. Every
     * change, permanent or not, is posted as a sticky ItemSettings event, so subscribers that
     * register later still receive the last value.
     */
    @Override public void onValueChanged(final int adjustmentId,
            final float value, final boolean permanent) {
        BasicSong item = presenter.getItem();
        if (item == null || !isAdded()) return;
        String uuid = item.getUuid();
        if (permanent) {
            switch (adjustmentId) {
                case 0:
                    bookmarkRepository.setSongVolume(uuid, value);
                    break;
                case 1:
                    bookmarkRepository.setSongProgress(uuid, Math.round(value));
                    break;
            }
        }
        eventBus.postSticky(new ItemSettings(uuid, adjustmentId, value,
                permanent));
    }

    /**
     * (offset - 1) / 2 maps offset 1 to 0 and offset 0 to -0.5.
     */
    public void onSlideOffset(float offset) {
        presenter.setSlideOffset(offset);
        binding.background.setImageTranslationYOffset((offset - 1f)/2);
    }

    /**
     * Only the top system window inset is passed on; the other sides are ignored.
     */
    public void onApplyWindowInsets(WindowInsetsCompat insets) {
        presenter.setTopInset(insets.getSystemWindowInsetTop());
    }
}

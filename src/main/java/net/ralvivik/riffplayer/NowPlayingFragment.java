/*
 * Runs the now-playing bottom sheet. It binds to the player service, shows the current track, its
 * progress and the control state, and turns button, waveform-scroll and sheet events into player
 * and sheet calls. Track data reaches the view two ways, the sticky PlaybackState event and the
 * service connection, and both go through bindTrack and syncControls. When the host activity is a
 * BottomSheetController, its sheet state decides which views are shown, which progress views get
 * updated and how often ProgressFrameCallback fires. Lifecycle order matters: binding and sheet
 * live from onCreateView to onDestroyView, playbackController and the tracker's realm from onStart
 * to onStop, and player from service connection until disconnect or onDetach.
 */
package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.PopupMenu;

import io.realm.RealmObject;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.medialib.SongsByArtistAndAlbumQuery;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.app.base.SelectableListFragment;
import net.ralvivik.riffplayer.data.WaveformCache;
import net.ralvivik.riffplayer.data.queue.BasicStoredQueue;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.player.PlayerService;
import net.ralvivik.riffplayer.player.QueueNameFormatter;
import net.ralvivik.riffplayer.settings.PlaybackSettings;
import net.ralvivik.riffplayer.ui.InsetsListener;
import net.ralvivik.riffplayer.ui.NowPlayingRecyclerBackgroundView;
import net.ralvivik.riffplayer.ui.QueueFragment;
import net.ralvivik.riffplayer.ui.TrialExpiry;
import net.ralvivik.riffplayer.ui.WorkspaceSwitcher;
import net.ralvivik.riffplayer.util.Toasts;
import net.ralvivik.riffstudio.data.livedata.RealmObjectLiveData;
import net.ralvivik.riffstudio.databinding.FragmentNowPlayingBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.ViewUtils;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public final class NowPlayingFragment extends SelectableListFragment implements PlayingItemTracker.PlayingStateListener, NowPlayingControls {

    // dependencies
    PlaybackSettings settings;
    /**
     * NowPlayingMembersInjector.injectMembers writes these fields together with presenter.
     */
    WaveformCache waveformRepository;
    PlayingItemTracker presenter;
    FeatureManager entitlements;
    AppInfoProvider trialManager;
    EventBusHelper eventBus;

    /**
     * Opened in onCreate(Bundle) and closed in onDestroy(). onEvent uses it to look up the stored queue.
     */
    private io.realm.Realm realm;

    // state
    private MediaQueue.MediaQueueItem currentTrack;
    /**
     * The layout reads this object, and syncControls, bindTrack and the favorite handlers write to
     * it.
     */
    private final PlaybackControlsState controlsState = new PlaybackControlsState();
    /**
     * Holds the uuid of the queue last handed to trackSubject. onEvent compares against it so that
     * a new Realm query starts only when the queue changes.
     */
    private String currentTrackId;
    /**
     * Null before onCreateView and after onDestroyView. Every view-touching method checks it
     * first.
     */
    FragmentNowPlayingBinding binding;
    /**
     * Set from the service binder and cleared on disconnect or onDetach. Every control handler
     * does nothing while it is null.
     */
    PlayerControls2 player;
    private PanelHost sheet;
    /**
     * True from onScrollStarted until onSeekFinished. While it is true, bindTrack leaves the hero
     * art's raised state alone.
     */
    boolean dragging;
    /**
     * Set when the player's shuffle mode was 1 at scroll start. onSeekFinished clears it and then
     * calls player.play().
     */
    boolean resumeOnSeekEnd;
    /**
     * While this is null, isPlaybackAnimated and isProgressActive return false and
     * updateProgressAutoUpdate returns early, so no progress is drawn.
     */
    private BottomSheetController playbackController;

    private final ServiceConnection serviceConnection = new PlayerServiceConnection();
    /**
     * onEvent feeds it an async query result, and onCreate routes each emitted object to
     * updateQueueName.
     */
    private final RealmObjectLiveData<BasicStoredQueue> trackSubject = new RealmObjectLiveData<>();
    private final BottomSheetBehavior.BottomSheetCallback sheetCallback = new SheetCallback();
    private final InsetsListener.InsetsCallback insetsListener = new InsetsHandler();
    private final WaveformLoader waveformProvider = new WaveformLoader();
    /**
     * Started and stopped only through updateProgressAutoUpdate, which checks its autoUpdating
     * flag so that it never starts twice.
     */
    private final ProgressFrameCallback progressUpdater = new ProgressFrameCallback();

    public static NowPlayingFragment newInstance() {
        return new NowPlayingFragment();
    }

    @Override
    public final void visit(AppComponent component) {
        component.inject(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = io.realm.Realm.getDefaultInstance();
        // The fragment is the lifecycle owner, so queue objects can arrive while no view exists.
        // updateQueueName checks for that case.
        trackSubject.observe(this, this::updateQueueName);
    }

    private void updateQueueName(BasicStoredQueue playlist) {
        // Returns early with no queue object, when the check on it fails, or when the view is
        // gone. sheet is null before the view exists and after onDestroyView().
        if (playlist == null || !RealmObject.isValid(playlist) ||
                getActivity() == null || sheet == null) {
            return;
        }
        String title = QueueNameFormatter.getQueueName(getActivity(), playlist.getType(), playlist.getUuid(), playlist.getName());
        PanelHost panelHost = sheet;
        // The title is stored on the host even with no panel open. The album text is overwritten
        // only while a panel is active.
        panelHost.headerTitle = title;
        if (panelHost.activePanel != null) {
            panelHost.binding.albumText.setText(title);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNowPlayingBinding.inflate(inflater, container);
        // binding variables
        binding.setVariable(37, this);
        binding.setVariable(38, controlsState);
        binding.workspaceSwitcher.addScrollOffsetForActiveSongChangedListener(new WaveformScrollListener());
        binding.workspaceSwitcher.setWaveformDataProvider(waveformProvider);

        // set button clip outlines
        final int padding = binding.getRoot().getResources().getDimensionPixelSize(R.dimen.mini_player_button_padding);
        binding.playPauseButton.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(padding, padding, view.getWidth() - padding, view.getHeight() - padding);
            }
        });
        binding.repeatButton.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });

        // Each switcher's listener animates the other switcher, so toggling one flips its partner.
        binding.playModeSwitcher.setListener(this::onShuffleToggled);
        binding.secondarySwitcher.setListener(this::onRepeatToggled);

        // Only hosts that implement InsetsListener are registered. onDestroyView() removes the listener under
        // the same check.
        if (getActivity() instanceof InsetsListener) {
            ((InsetsListener) getActivity()).addListener(insetsListener);
        }

        // A TextView marquee runs only while the view is selected or focused. Selecting these lets
        // long titles and artists scroll without focus, if the layout sets a marquee ellipsis.
        binding.extraText.setSelected(true);
        binding.subtitleText.setSelected(true);

        // The panel host needs the binding, so it is created last. updateQueueName and the panel
        // methods treat a null sheet as "no view".
        sheet = new PanelHost(binding, getChildFragmentManager());
        return binding.getRoot();
    }

    private void onShuffleToggled(boolean active) {
        binding.secondarySwitcher.animateSwitch(active);
    }

    private void onRepeatToggled(boolean active) {
        binding.playModeSwitcher.animateSwitch(active);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof InsetsListener) {
            ((InsetsListener) getActivity()).removeListener(insetsListener);
        }
        // Clearing these makes any event-bus, sheet or service callback that arrives after the
        // view is gone hit the null checks instead of stale views.
        binding = null;
        sheet = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The subscription is sticky, so registering delivers the last posted PlaybackState to
        // onEvent right away.
        eventBus.register(this);
        // Only a host that implements BottomSheetController is used. onResume() and onStop() require it to be
        // set.
        if (getActivity() instanceof BottomSheetController) {
            playbackController = (BottomSheetController) getActivity();
            playbackController.addCallback(sheetCallback);
        }
        // This must come after playbackController is assigned, because updateProgressAutoUpdate
        // returns early without it.
        updateProgressAutoUpdate();
        PlayingItemTracker tracker = presenter;
        tracker.listener = this;
        // The tracker gets its own realm here, and onStop() closes it. The favorite listener is
        // attached only if an item hash is already known.
        tracker.realm = io.realm.Realm.getDefaultInstance();
        if (tracker.playingItem != null) {
            tracker.results = MediaQueues.findTracksByMediaStoreHash(tracker.realm, tracker.playingItem);
            tracker.results.addChangeListener(tracker.changeListener);
        }
        updateAds();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Objects.requireNonNull(playbackController);
        Objects.requireNonNull(binding);
        Preconditions.checkNotNull(binding);
        ConstraintLayout infoLayout = binding.infoLayout;
        PlaybackSettings playbackSettings = settings;
        // The keep-screen-on flag is read fresh on every resume from the preference named by the
        // string resource, and defaults to false.
        infoLayout.setKeepScreenOn(playbackSettings.preferences.getBoolean(
                playbackSettings.context.getString(R.string.setting_key_keep_screen_on), false));
        // Views are set to match the current sheet state without waiting for onSlide. Any state
        // other than expanded maps to offset 0. For example, collapsed gives bottomLayout alpha 1,
        // albumText alpha 0 and a content translation of -0.5.
        final int state = playbackController.getState();
        final float offset = state == BottomSheetBehavior.STATE_EXPANDED ?
                1.0f : 0.0f;
        fadeMiniPlayer(offset);
        updateForState(state);
        setContentOffset(offset);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // This runs before playbackController is set to null below, since updateProgressAutoUpdate
        // does nothing once it is null and could then no longer stop the frame callback.
        updateProgressAutoUpdate();
        Objects.requireNonNull(playbackController);
        playbackController.removeCallback(sheetCallback);
        playbackController = null;
        eventBus.unregister(this);
        PlayingItemTracker tracker = presenter;
        // Expects the realm opened in onStart(). The favorite listener is removed before that realm is
        // closed.
        Preconditions.checkNotNull(tracker.realm);
        tracker.listener = null;
        if (tracker.results != null) {
            tracker.results.removeChangeListener(tracker.changeListener);
            tracker.results = null;
        }
        tracker.realm.close();
        tracker.realm = null;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Bound on attach and unbound in onDetach(). onDetach() also clears player, so the control handlers
        // become no-ops.
        PlayerService.startAndBind(context, serviceConnection);
    }

    @Override
    public final void onDetach() {
        PlayerService.unbind(Objects.requireNonNull(getContext()), serviceConnection);
        player = null;
        super.onDetach();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Preconditions.checkNotNull(realm);
        realm.close();
        realm = null;
    }

    /**
     * greenrobot EventBus calls this on register and on each later post. The payload's playlist
     * and item must both be non-null for anything to change.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public final void onEvent(PlaybackState status) {
        Timber.d("onEvent - status=" + status);

        if (status.playlist == null || status.item == null) {
            return;
        }

        syncControls();
        bindTrack(status.type, status.item);

        // findFirstAsync returns at once and loads in the background. trackSubject passes the
        // object on to updateQueueName.
        final String playlistId = status.playlist.getUuid();
        Preconditions.checkNotNull(realm);
        if (!Objects.equals(currentTrackId, playlistId)) {
            currentTrackId = playlistId;
            trackSubject.setObject(realm.where(BasicStoredQueue.class)
                .equalTo("uuid", playlistId).findFirstAsync());
        }

        // A new PlaybackState can change the value of getPlaybackState(), so the frame callback is
        // re-evaluated.
        updateProgressAutoUpdate();
    }

    @Override
    public final void onCollapseClicked() {
        if (binding != null && sheet != null) {
            // Closing an open panel takes priority. Only when no panel was shown and the sheet is
            // expanded is collapse() called.
            if (sheet.hidePanel()) {
                return;
            }
        }
        if (playbackController != null
                && playbackController.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            playbackController.collapse();
        }
    }

    @Override
    public final void onExpandClicked() {
        if (playbackController != null) {
            // Expands the sheet only from the collapsed state. Other states are left unchanged.
            if (playbackController.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                playbackController.expand();
            }
        }
    }

    @Override
    public final void onPlayPauseClicked() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public final void onNextTrack() {
        if (player != null) {
            player.skipToNext();
        }
    }

    @Override
    public final void onSeekForwardClicked() {
        if (player != null) {
            player.seekForward();
        }
    }

    @Override
    public final void onSeekBackwardClicked() {
        if (player != null) {
            // Progress is redrawn at once rather than waiting for the next frame callback, which
            // may be up to 500 ms away when collapsed.
            player.seekBackward();
            updateProgress();
        }
    }

    @Override
    public final void onPreviousTrack() {
        if (player != null) {
            player.skipToPrevious();
            updateProgress();
        }
    }

    @Override
    public final void onShuffleClicked() {
        if (player != null) {
            // The new value is the inverse of what the player reports, and syncControls then reads
            // it back into controlsState.
            final boolean active = !player.isShuffleEnabled();
            player.setShuffleEnabled(active);
            syncControls();
        }
    }

    @Override
    public final void onRepeatClicked() {
        if (player != null) {
            // cycle through the repeat modes
            final int next;
            // Cycles the repeat mode 0 → 3 → 2 → 0. Any other value, including 1, throws below.
            switch (player.getRepeatMode()) {
                case 0:
                    next = 3;
                    break;
                case 2:
                    next = 0;
                    break;
                case 3:
                    next = 2;
                    break;
                default:
                    throw new IllegalStateException("not a valid state in RiffPlayer");
            }
            player.setRepeatMode(next);
            syncControls();
        }
    }

    @Override
    public final void onFavoriteClicked() {
        PlayingItemTracker tracker = presenter;
        Timber.d("onFavoriteClicked");
        // Three outcomes: no item key (logged only), no single existing favorite match (add), or a
        // single match (remove). The favorite flag at the end is flipped in all three.
        if (tracker.playingItem == null) {
            Timber.e(ReportedException.newFormatted("monitoring item hash is null"));
        } else if (!tracker.hasSingleResult()) {
            Timber.d("addToFavorites");
            Preconditions.checkNotNull(tracker.realm);
            Preconditions.checkNotNull(tracker.playingItem);
            // The song is looked up in the media library by the playing item's key. Anything other
            // than exactly one result is logged, and no song is added.
            List list = new SongsByArtistAndAlbumQuery<>(new MediaQueries(tracker.context), tracker.playingItem).load(0, 1);
            if (list.size() != 1) {
                Timber.e(ReportedException.newFormatted("addToFavorites - bad matching track metadata count match = %d (expected: 1)",
                        Integer.valueOf(list.size())));
            } else {
                Song metadata = (Song) list.get(0);
                MediaQueues.addToFavoritesAsync(tracker.realm, Collections.singletonList(metadata),
                        (MediaQueues.AddFavoritesCallback) null);
                Toasts.showToast(tracker.context, R.string.add_to_favorites_from_now_playing, Toast.LENGTH_SHORT);
            }
        } else {
            Timber.d("removeFromFavorites");
            Preconditions.checkNotNull(tracker.realm);
            Preconditions.checkNotNull(tracker.playingItem);
            MediaQueues.removeFromFavoritesAsync(tracker.realm, tracker.playingItem);
            Toasts.showToast(tracker.context, R.string.remove_from_favorites_from_now_playing, Toast.LENGTH_SHORT);
        }
        controlsState.setFavorite(!controlsState.favorite);
    }

    @Override
    public final void onMediaQueueClicked() {
        // The queue panel opens only when the view exists, the service is bound and the player has
        // a current playlist. Otherwise the tap does nothing.
        if (binding != null && player != null) {
            if (player.getCurrentPlaylist() != null) {
                Preconditions.checkNotNull(sheet);
                final QueueFragment queueFragment = new QueueFragment();
                sheet.showPanel(queueFragment, "media-queue", false);
            }
        }
    }

    @Override
    public final void onOverflowClicked(View anchorView) {
        if (sheet != null) {
            PopupMenu menu = new PopupMenu(anchorView.getContext(), anchorView);
            menu.inflate(R.menu.menu_now_playing_options);
            menu.setOnMenuItemClickListener(this::onMenuItemSelected);
            menu.show();
        }
    }

    /**
     * Returning true marks the item as handled, and unknown ids fall through with false. The two
     * menu panels use their own tags for showPanel.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open_audio_params:
                sheet.showPanel(new PlaybackAdjustFragment(), "audio-params", true);
                return true;

            case R.id.action_open_equalizer:
                sheet.showPanel(new EqualizerFragment(), "equalizer", true);
                return true;

            default:
                return false;
        }
    }

    @Override
    public final void onPanelClicked(View view) {
        if (sheet != null && sheet.activePanel != null) {
            sheet.activePanel.onMenuButtonClicked(view);
        }
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        controlsState.setFavorite(playing);
    }

    final void setContentOffset(float offset) {
        if (binding != null) {
            // Maps the slide offset 0..1 to a translation of -0.5..0. For example, offset 0 gives
            // -0.5, offset 0.5 gives -0.25 and offset 1 gives 0.
            final float translationY = (offset - 1.0f) / 2;
            binding.nowPlayingRecyclerBackground.setContentTranslationYOffset(translationY);
        }
    }

    final void updateForState(int state) {
        if (binding == null) {
            return;
        }

        // Expanded shows only infoLayout, while collapsed or hidden shows only bottomLayout.
        // Intermediate states such as dragging or settling show both, so the crossfade in
        // fadeMiniPlayer is visible.
        final boolean infoVisible = (state != BottomSheetBehavior.STATE_EXPANDED);
        final boolean infoAccessible = (state != BottomSheetBehavior.STATE_COLLAPSED
            && state != BottomSheetBehavior.STATE_HIDDEN);

        // INVISIBLE, not GONE, keeps each layout's space, so the sheet content does not shift as
        // states change.
        if (infoVisible) {
            ViewUtils.setVisibility(binding.bottomLayout, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(binding.bottomLayout, View.INVISIBLE);
        }
        if (infoAccessible) {
            ViewUtils.setVisibility(binding.infoLayout, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(binding.infoLayout, View.INVISIBLE);
        }
    }

    final void fadeMiniPlayer(float offset) {
        if (binding != null) {
            // The mini player and the expanded controls crossfade. At offset 0.25, bottomLayout
            // has alpha 0.75 while albumText, shuffle and previous have 0.25.
            binding.bottomLayout.setAlpha(1.0f - offset);
            binding.albumText.setAlpha(offset);
            binding.shuffleButton.setAlpha(offset);
            binding.previousButton.setAlpha(offset);
        }
    }

    private void syncControls() {
        if (player != null) {
            controlsState.setShuffleEnabled(player.isShuffleEnabled());
            controlsState.setRepeatMode(player.getRepeatMode());
        }
    }

    // update UI with the playing track info
    private void bindTrack(int state, final MediaQueue.MediaQueueItem nextTrack) {
        if (binding == null) {
            return;
        }

        controlsState.setPlaybackState(state);

        // Comparison is by id, so a repeated event for the same track updates only the playback
        // state, the raised art and the progress.
        final boolean trackChanged = (currentTrack == null || !currentTrack.getId().equals(nextTrack.getId()));
        if (trackChanged) {
            currentTrack = nextTrack;
            binding.titleText.setText(nextTrack.getTitle());
            binding.extraText.setText(nextTrack.getTitle());
            binding.elapsedTimeText.setText(nextTrack.getTitle());
            binding.artistText.setText(nextTrack.getArtist());
            binding.subtitleText.setText(nextTrack.getArtist());
            binding.totalTimeText.setText(nextTrack.getArtist());
            binding.timeIndicatorBar.setTrackDuration(nextTrack.getDuration());

            loadCover(binding.artHeroView.getImageView(), nextTrack.getArtUri());
            loadCover(binding.albumArt, nextTrack.getArtUri());

            // onScrollProgress derives each background scroll step from this offset, so resetting
            // it makes the new track's first scroll start from 0.
            binding.nowPlayingRecyclerBackground.scrollOffset = 0;

            binding.workspaceSwitcher.loadWaveformData(nextTrack);
            // The tracker's favorite lookup follows the new item's key.
            presenter.setPlayingItem(nextTrack.getKey());
        }

        // The hero art's raised state follows playback state 1, except mid-drag, when it is left
        // as it was.
        if (!dragging) {
            binding.artHeroView.setRaised(state == 1);
        }

        updateProgress();
    }

    private static void loadCover(ImageView imageView, Uri albumArtUri) {
        com.squareup.picasso.Picasso picasso = RiffPlayerApplication.getComponent().getPicasso();

        // Cancelling first keeps a slower load for the previous track from landing on this view
        // after the new one.
        picasso.cancelRequest(imageView);

        Context context = imageView.getContext();
        // mutate() gives this placeholder its own state, so the tint does not spread to other
        // users of the same drawable.
        android.support.graphics.drawable.VectorDrawableCompat placeHolder = (android.support.graphics.drawable.VectorDrawableCompat) DisplayUtils.getVectorDrawable(context, R.drawable.no_cover_tintable).mutate();
        placeHolder.setTintMode(PorterDuff.Mode.SCREEN);
        placeHolder.setTint(android.support.v4.content.ContextCompat.getColor(context, R.color.skobeloff));

        // fit() resizes to the view's measured size, and centerCrop fills it while cropping the
        // overflow.
        com.squareup.picasso.RequestCreator cover = picasso.load(albumArtUri).centerCrop();
        cover.fit();
        cover.noFade();
        cover.placeholder(placeHolder).into(imageView, null);
    }

    // update the progress if the playing state is visible to the user
    final void updateProgress() {
        if (player == null || binding == null) {
            return;
        }
        // The player reports progress as a fraction. For example, with a progress bar max of 1000
        // and progress 0.237, the bar is set to round(237.0) = 237.
        final float progress = player.getProgress();

        // The bar updates unless the sheet is expanded or hidden, and the waveform updates unless
        // it is collapsed or hidden. Intermediate states update both.
        if (isProgressActive()) {
            binding.progressBar.setProgress(Math.round(binding.progressBar.getMax() * progress));
        }
        if (isPlaybackAnimated()) {
            binding.workspaceSwitcher.setPlaybackOffset(progress);
        }
    }

    final void onSeekFinished() {
        if (player == null || binding == null) {
            return;
        }

        // The seek target is the waveform's offset fraction at the moment scrolling ends, not the
        // player's own position.
        player.seekToFraction(binding.workspaceSwitcher.getPlaybackOffset());

        // Playback resumes only if it was in state 1 when the drag began. The flag is cleared
        // first so that a later seek does not resume again.
        if (resumeOnSeekEnd) {
            resumeOnSeekEnd = false;
            player.play();
        }

        binding.timeIndicatorBar.setDragging(false);
        dragging = false;
    }

    /**
     * Redraws progress once per display frame while playbackActive is true, and otherwise every
     * 500 ms. Each doFrame schedules the next, so the loop runs until stop() removes the pending
     * callback.
     */
    final class ProgressFrameCallback implements Choreographer.FrameCallback {

        /**
         * Lets updateProgressAutoUpdate tell whether the loop is running, so start() and stop()
         * are each called only on a change.
         */
        boolean autoUpdating;
        boolean playbackActive;
        private final Choreographer choreographer = Choreographer.getInstance();

        @Override
        public final void doFrame(long frameTimeNanos) {
            updateProgress();
            scheduleNext();
        }

        public final void start() {
            autoUpdating = true;
            scheduleNext();
        }

        public final void stop() {
            choreographer.removeFrameCallback(this);
            autoUpdating = false;
        }

        private void scheduleNext() {
            if (playbackActive) {
                choreographer.postFrameCallback(this);
            } else {
                choreographer.postFrameCallbackDelayed(this, 500L);
            }
        }
    }

    final void updateProgressAutoUpdate() {
        if (playbackController == null) {
            return;
        }

        // Auto-update needs the fragment started, a bound player in state 1 and at least one
        // progress view in use. For example, collapsed uses the bar at 500 ms steps, expanded uses
        // the waveform every frame, and hidden stops the loop.
        boolean autoUpdateVisible = started
                && player != null
                && player.getPlaybackState() == 1;

        boolean playbackVisible = isPlaybackAnimated();
        boolean progressVisible = isProgressActive();
        boolean autoUpdate = (autoUpdateVisible && (playbackVisible || progressVisible));

        if (autoUpdate && !progressUpdater.autoUpdating) {
            Timber.d("progressAutoUpdateCheck - progress auto update start");
            progressUpdater.start();
        } else if (!autoUpdate && progressUpdater.autoUpdating) {
            Timber.d("progressAutoUpdateCheck - progress auto update end");
            progressUpdater.stop();
        }

        // This is assigned after start(), so the first frame scheduled by start() uses the
        // previous value. Later frames use this one.
        progressUpdater.playbackActive = playbackVisible;
        if (binding != null) {
            // The waveform is told it is on screen only while the fragment is started and the
            // sheet is neither collapsed nor hidden.
            binding.workspaceSwitcher.setOnScreen(started && playbackVisible);
        }
    }

    private boolean isPlaybackAnimated() {
        if (playbackController == null) {
            return false;
        }
        final int state = playbackController.getState();
        return (state != BottomSheetBehavior.STATE_COLLAPSED && state != BottomSheetBehavior.STATE_HIDDEN);
    }

    private boolean isProgressActive() {
        if (playbackController == null) {
            return false;
        }
        final int state = playbackController.getState();
        return (state != BottomSheetBehavior.STATE_EXPANDED && state != BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Back is consumed only when a panel was open and got hidden. Otherwise the caller handles it.
     */
    @Override
    public final boolean handleBack() {
        return binding != null
                && sheet != null
                && sheet.hidePanel();
    }

    /**
     * Runs from onStart() and on every collapse. When ads are off, GONE removes the ad view's space.
     */
    private void updateAds() {
        if (binding == null) {
            return;
        }
        if (shouldShowAds()) {
            ViewUtils.setVisibility(binding.adView, View.VISIBLE);
            binding.adView.loadAd(
                    new com.google.android.gms.ads.AdRequest.Builder().build());
        } else {
            ViewUtils.setVisibility(binding.adView, View.GONE);
        }
    }

    private boolean shouldShowAds() {
        // show ads only if:
        // - feature not owned
        // - trial expired
        final boolean adRemovalFeatureOwned = entitlements.isOwned(StoreFeatures.Feature.RP_ADS_REMOVAL);
        final boolean trialExpired = TrialExpiry.isTrialExpired(trialManager);
        final boolean shouldShowAds = !adRemovalFeatureOwned && trialExpired;
        Timber.d("shouldShowAds - %b (adRemovalFeatureOwned=%b, trialExpired=%b)",
                shouldShowAds, adRemovalFeatureOwned, trialExpired);
        return shouldShowAds;
    }

    /**
     * Pauses playback while the waveform is dragged, moves the background and time indicator with
     * it, and seeks once scrolling stops.
     */
    final class WaveformScrollListener extends WaveformScrollView.ScrollListener {
        @Override
        public final void onScrollStarted() {
            if (player == null || binding == null) {
                return;
            }
            dragging = true;

            // The flag is ORed, so a second scroll start in the same drag, after playback is
            // already paused, keeps the earlier true.
            boolean playing = (player.getPlaybackState() == 1);
            resumeOnSeekEnd = resumeOnSeekEnd || playing;
            if (playing) {
                player.pause();
            }
            binding.timeIndicatorBar.setDragging(true);
        }

        @Override
        public final void onScrollStopped(boolean momentumScroll) {
            // A momentum scroll finishes the seek in onScrollEnded instead.
            if (!momentumScroll) {
                onSeekFinished();
            }
        }

        @Override
        public final void onScrollEnded() {
            onSeekFinished();
        }

        @Override
        public final void onScrollProgress(float offset, int scrollX, int scrollMax) {
            if (binding == null) {
                return;
            }
            // the background scrolls at a third of the waveform speed
            NowPlayingRecyclerBackgroundView background = binding.nowPlayingRecyclerBackground;
            RecyclerView recyclerView = background.recyclerView;
            // The division truncates toward zero. For example, moving from an offset of 0 to 301
            // scrolls the background 100 px, and the stored offset then jumps to 301 regardless.
            int dx = (int) ((scrollX - background.scrollOffset) / 3.0F);
            recyclerView.scrollBy(dx, 0);
            background.scrollOffset = scrollX;
            binding.timeIndicatorBar.setPlaybackOffset(offset);
            // Past either end, the indicator shifts by the overscroll distance in the opposite
            // direction. With scrollMax 1000, scrollX 1040 gives -40, scrollX -30 gives 30, and
            // any value from 0 up to 999 gives 0.
            int translationX;
            if (scrollX >= scrollMax) {
                translationX = scrollMax - scrollX;
            } else if (scrollX < 0) {
                translationX = -scrollX;
            } else {
                translationX = 0;
            }
            binding.timeIndicatorBar.setTranslationX(translationX);
        }
    }

    /**
     * Registered with the host in onStart and removed in onStop, so it fires only while the
     * fragment is started.
     */
    final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            updateForState(newState);
            updateProgress();
            updateProgressAutoUpdate();
            // Ads are re-evaluated and reloaded only when the sheet settles collapsed, not on
            // every state change.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                updateAds();
            }
        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
            // Runs for each slide step with the sheet's offset, keeping translation and crossfade
            // in step with the finger.
            setContentOffset(slideOffset);
            fadeMiniPlayer(slideOffset);
        }
    }

    final class PlayerServiceConnection implements ServiceConnection {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder comes from PlayerService. player may still be null if
            // the service has no playbackController.
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            player = binder.getService().playbackController;
            Timber.d("onPlayerServiceBound");

            // Shows the current item right away on bind instead of waiting for the next
            // PlaybackState event.
            if (player != null) {
                MediaQueue.MediaQueueItem playingItem = player.getCurrentItem();
                if (playingItem != null) {
                    bindTrack(player.getPlaybackState(), playingItem);
                }
            }

            // Runs even with no current item, so shuffle and repeat state and the frame loop match
            // the newly bound player.
            syncControls();
            updateProgressAutoUpdate();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    }

    final class WaveformLoader implements WorkspaceSwitcher.WaveformDataProvider {
        @Override
        public final void loadWaveform(final MediaQueue.MediaQueueItem queueItem,
                final WorkspaceSwitcher.WaveformDataProvider.WaveformDataCallback callback) {
            // The repository's result goes straight to the switcher's callback, so the waveform
            // appears whenever the fetch completes.
            waveformRepository.fetchWaveform(queueItem, callback::onWaveformDataAvailable);
        }
    }

    final class InsetsHandler implements InsetsListener.InsetsCallback {

        @Override
        public final void onApplyInsets(android.support.v4.view.WindowInsetsCompat insets) {
            if (binding != null) {
                // Only the top inset is applied, pushing the info layout below the status bar. The
                // other sides are reset to 0.
                binding.infoLayout.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            }
        }
    }
}

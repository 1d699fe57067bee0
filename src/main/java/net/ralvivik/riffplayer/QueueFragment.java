/*
 * Shows one stored queue from Realm as a track list under a header and starts playback from it.
 * onCreate opens a Realm and points playlistLiveData at the queue found by the uuid argument.
 * onCreateView builds the header, adapter, decorations and reorder helper, then observes
 * playlistLiveData and albumArtLiveData for the life of the view; the fragment arguments fill the
 * header until the first Realm emission replaces them. Playback goes through playItem, which
 * reuses the player's queue when it already holds this queue unchanged, and otherwise copies the
 * queue asynchronously and loads the copy. PlaybackState events between onStart and onStop, plus
 * delayed refreshes after list edits, move the now-playing mark, and onDestroy closes the Realm.
 */
package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Objects;

import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffcommon.ui.PlayingSongDecoration;
import net.ralvivik.riffplayer.app.base.BaseActivity;
import net.ralvivik.riffplayer.app.base.SelectableListFragment;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.data.queue.QueueKeys;
import net.ralvivik.riffplayer.data.queue.StoredQueue;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;
import net.ralvivik.riffplayer.player.MediaStoreChecker;
import net.ralvivik.riffplayer.player.PrefetchHelper;
import net.ralvivik.riffplayer.ui.QueueHeaderView;
import net.ralvivik.riffplayer.ui.QueueReorderHelper;
import net.ralvivik.riffplayer.ui.adapter.ListDividerDecoration;
import net.ralvivik.riffplayer.ui.adapter.MediaRealmAdapter;
import net.ralvivik.riffplayer.ui.adapter.TrackCountHeader;
import net.ralvivik.riffplayer.util.Toasts;
import net.ralvivik.riffstudio.data.livedata.RealmListLiveData;
import net.ralvivik.riffstudio.data.livedata.RealmObjectLiveData;
import net.ralvivik.riffstudio.databinding.QueueFragmentBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.ViewUtils;

/**
 * Acts as both the adapter's item listener and the source the reorder helper reads from. The
 * PlaylistSource callbacks forward to dragCallback once onCreateView has created it.
 */
public final class QueueFragment extends SelectableListFragment
        implements MediaRealmAdapter.ItemActionListener,
        QueueReorderHelper.PlaylistSource {

    // Fragment arguments
    private static final String ARG_UUID = "ARG_UUID";
    /**
     * ARG_NAME and ARG_DURATION_MS fill the header, and ARG_TRACK_COUNT fills the adapter, before
     * any Realm data arrives. A missing key reads back as null or 0 from the Bundle.
     */
    private static final String ARG_NAME = "ARG_NAME";
    private static final String ARG_TRACK_COUNT = "ARG_TRACK_COUNT";
    private static final String ARG_DURATION_MS = "ARG_DURATION_MS";
    /**
     * Read only for queues other than the favorites queue, and replaced by the art list from Realm
     * on the first load.
     */
    private static final String ARG_ART_URI_ARRAY = "ARG_ART_URI_ARRAY";

    /**
     * Both fields are assigned by QueueFragment_MembersInjector.injectMembers through
     * visit(AppComponent), and stay null until that runs.
     */
    EventBusHelper infraHelper;
    /**
     * Used to prefetch bound and visible tracks, and cleared of pending work in onStop.
     */
    MediaStoreChecker player;


    /**
     * Forwards window insets to the header, but only while binding is non-null.
     */
    private final net.ralvivik.riffplayer.ui.InsetsListener.InsetsCallback insetsListener = new InsetsListener();
    /**
     * Built when the fragment is constructed, so its SharedPreferences lookup through
     * RiffPlayerApplication.getComponent2() runs at construction time.
     */
    private final ReorderingPrefs reorderingPrefs = new ReorderingPrefs();
    /**
     * Set once per fragment instance in onCreate, so it outlives view recreation. getQueue()
     * exposes its value to the reorder helper.
     */
    private final RealmObjectLiveData<StoredQueue> playlistLiveData = new RealmObjectLiveData<>();
    /**
     * Filled from the queue's art array on the first valid emission for each view.
     */
    private final RealmListLiveData<String> albumArtLiveData = new RealmListLiveData<>();

    /**
     * Obtained in onCreate(Bundle), then closed and nulled in onDestroy(). playItem checks it for null, but
     * onCreateView hands it to dragCallback without a check.
     */
    private io.realm.Realm realm;
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that can arrive later check
     * it before use.
     */
    private QueueFragmentBinding binding;
    private TrackCountHeader adapter;
    /**
     * Set on the first valid emission in bindPlaylist for each view. Only this class assigns it,
     * and onDestroyView() sets it back to false.
     */
    private boolean playlistLoaded;
    private QueueReorderHelper dragCallback;
    /**
     * Created for each view and shared with dragCallback, so both the reorder helper and the event
     * handlers update the same playing mark.
     */
    private PlayingSongDecoration nowPlayingDecoration;

    /**
     * Throws NullPointerException when the fragment was created without arguments.
     */
    private Bundle getArgs() {
        return Objects.requireNonNull(getArguments());
    }

    /**
     * Every comparison of queue identity in this class goes through this required argument.
     */
    private String getUuidArg() {
        return Objects.requireNonNull(getArgs().getString(ARG_UUID));
    }

    /**
     * Injection hook. appComponent.inject fills infraHelper and player.
     */
    @Override public final void visit(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String queueUuid = getUuidArg();
        realm = io.realm.Realm.getDefaultInstance();
        // The StoredQueue returned here is a live Realm object and stays valid only while this
        // Realm is open.
        playlistLiveData.setObject(MediaQueues.findStoredQueue(realm, queueUuid));
    }

    /**
     * Compares the uuid argument with a fixed UUID string. The result chooses the header mode and
     * the empty-state text, and decides whether album art is applied.
     */
    private boolean isFavoritesQueue() {
        return "67e4c2c0-c3ac-4706-a111-dad35dbc2a9e".equals(getUuidArg());
    }

    @Override public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        Timber.d("onCreateView - this=%s", this);
        Context context = inflater.getContext();

        // The enter transition resumes in applyBaseColor once the header reports its base colour.
        postponeEnterTransition();
        binding = QueueFragmentBinding.inflate(inflater, container);
        binding.playNowButton.setupShowWhenExpanded(binding.savedQueueHeader);
        binding.savedQueueHeader.setOnBitmapBaseColorAppliedListener(this::applyBaseColor);
        binding.savedQueueHeader.setMode(isFavoritesQueue() ?
                QueueHeaderView.HeaderMode.FAVORITES_HEADER :
                QueueHeaderView.HeaderMode.STANDARD_HEADER);
        setSelectionView(binding.savedQueueHeader);

        Bundle args = getArgs();
        // The header is filled from the arguments first, so it has content before playlistLiveData
        // emits.
        binding.savedQueueHeader.updateHeader(
                args.getString(ARG_NAME),
                args.getLong(ARG_DURATION_MS));

        if (!isFavoritesQueue()){
            binding.savedQueueHeader.setAlbumArtUriArray(
                        args.getStringArray(ARG_ART_URI_ARRAY));
        }

        binding.playNowButton.setOnClickListener(this::onAddClicked);

        // The adapter starts from the argument's track count and the stored reordering preference.
        // Each bound row triggers a prefetch of its track.
        adapter = new TrackCountHeader(requireContext(), this);
        adapter.setTrackCount(args.getInt(ARG_TRACK_COUNT));
        adapter.setExpanded(reorderingPrefs.isReorderingEnabled());
        adapter.itemBoundListener = this::prefetchTrack;
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.addItemDecoration(new ListDividerDecoration(binding.recyclerView));
        nowPlayingDecoration = new PlayingSongDecoration(binding.recyclerView);
        binding.recyclerView.addItemDecoration(nowPlayingDecoration);

        binding.addTracksButton.setOnClickListener(this::onHeaderClicked);
        dragCallback = new QueueReorderHelper(binding.recyclerView,
                adapter, this, nowPlayingDecoration);
        // The reorder helper uses this fragment's Realm instance, so it must not be used after onDestroy()
        // closes it.
        dragCallback.realm = realm;

        setHasOptionsMenu(true);    //Enable fragment options menu
        Preconditions.checkNotNull(binding);
        // The cast throws ClassCastException when the host is not a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) Objects.requireNonNull(getActivity());
        // The header's toolbar becomes the activity's action bar. requireNonNull fails fast if no
        // action bar results.
        baseActivity.setSupportActionBar(binding.savedQueueHeader.getToolbar());
        android.support.v7.app.ActionBar actionBar = Objects.requireNonNull(baseActivity.getDelegate().getSupportActionBar());

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Preconditions.checkNotNull(playlistLiveData);
        // Both observers use the view lifecycle owner, so they stop delivering once onDestroyView
        // has nulled binding.
        playlistLiveData.observe(getViewLifecycleOwner(), this::bindPlaylist);
        albumArtLiveData.observe(getViewLifecycleOwner(), this::bindAlbumArt);
        // Added here and removed in onDestroyView(), so the listener lives exactly as long as the view.
        if (getActivity() instanceof net.ralvivik.riffplayer.ui.InsetsListener) ((net.ralvivik.riffplayer.ui.InsetsListener) getActivity())
                .addListener(insetsListener);

        return binding.getRoot();
    }

    /**
     * Tints both buttons with the colour taken from the header bitmap. A colour that arrives after
     * onDestroyView is dropped, and in that case the postponed transition is not started here.
     */
    private void applyBaseColor(int baseColor) {
        if (binding == null) {
            return;
        }
        binding.playNowButton.setBaseColor(baseColor);
        binding.addTracksButton.setBackgroundTintList(ColorStateList.valueOf(baseColor));
        startPostponedEnterTransition();
    }

    private void prefetchTrack(StoredQueueTrack item) {
        PrefetchHelper.prefetchItem(player, item);
    }


    /**
     * Skips null objects and objects that are no longer valid Realm objects, for example after a
     * delete. The header and track count update on every emission, while the one-time setup runs
     * only on the first emission for each view.
     */
    private void bindPlaylist(StoredQueue playlist) {
        if (playlist == null || !RealmObject.isValid(playlist)) {
            return;
        }

        binding.savedQueueHeader.updateHeader(
                playlist.getInfo().getName(), playlist.getInfo().getTotalDuration());
        adapter.setTrackCount(playlist.getInfo().getTrackCount());

        // Visibility follows the live tracks list, not the info's track count. For example, 0
        // tracks hides the list and shows the empty state.
        boolean hasTracks = playlist.getTracks().size() > 0;
        ViewUtils.setVisibility(binding.recyclerView, hasTracks ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(binding.emptyStateBinding.getRoot(), hasTracks ? View.GONE : View.VISIBLE);

        // Later emissions leave the adapter's data and the art list as set here. onDestroyView
        // clears playlistLoaded, so a new view binds again.
        if (!playlistLoaded){
            playlistLoaded = true;
            albumArtLiveData.setList(playlist.getInfo().getArtArray());
            adapter.setData(playlist.getTracks());
            if (isFavoritesQueue()) {
                binding.emptyStateBinding.title.setText(R.string.playlist_favorites_empty_state_title);
                binding.emptyStateBinding.subtitle.setText(R.string.playlist_favorites_empty_state_subtitle);
            } else {
                binding.emptyStateBinding.title.setText(R.string.playlist_empty_state_title);
                binding.emptyStateBinding.subtitle.setText(R.string.playlist_empty_state_subtitle);
            }
        }
    }

    /**
     * Converts the RealmList to a String[] for the header. The favorites queue ignores art.
     */
    private void bindAlbumArt(RealmList albumArt) {
        if (albumArt == null) return;
        if (!isFavoritesQueue()) {
            binding.savedQueueHeader.setAlbumArtUriArray((String[]) albumArt.toArray(new String[0]));
        }
    }

    @Override public final void onStart(){
        super.onStart();
        // Paired with unregister in onStop. The subscriber method is sticky, so EventBus delivers
        // the latest PlaybackState right after registration.
        infraHelper.register(this);
        // Prefetches the rows on screen only when a view exists and the queue has been loaded.
        if (binding != null && playlistLiveData.getValue() != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                    binding.recyclerView.getLayoutManager();
            PrefetchHelper.prefetchVisible(adapter.getDataCount(), player, linearLayoutManager,
                    playlistLiveData.getValue());
        }
    }

    /**
     * Sets the playing mark only when the state's playlist uuid equals this fragment's uuid and
     * the item uuid is non-null. For example, a state for another queue yields null, which clears
     * the mark.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public final void onEvent(PlaybackState state) {
        Preconditions.checkNotNull(nowPlayingDecoration);
        String playingKey = null;
        String playingPlaylistUuid = state.playlist != null ? state.playlist.getUuid() : null;
        if (Objects.equals(playingPlaylistUuid, getUuidArg()) &&
                state.getItemUuid() != null) {
            playingKey = state.getItemUuid();
        }
        nowPlayingDecoration.setPlayingKey(playingKey);
    }

    // Reads the item currently playing from the player and marks it in the list.
    private void refreshNowPlaying() {
        Preconditions.checkNotNull(nowPlayingDecoration);
        String playingKey = null;
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity instanceof RiffPlayerActivity){
            RiffPlayerActivity a = (RiffPlayerActivity) activity;
            PlayerControls2 p = a.player;
            if (p != null && p.getCurrentItem() != null) {
                // Unlike onEvent, this path takes the current item's id without comparing the
                // playing queue with this one.
                playingKey = p.getCurrentItem().getId();
            }
        }
        nowPlayingDecoration.setPlayingKey(playingKey);
    }

    /**
     * Undoes the registration made in onStart() and drops any prefetch work still pending on player.
     */
    @Override public final void onStop(){
        super.onStop();
        infraHelper.unregister(this);
        player.clearPending();
    }

    //Loads this queue into the player.
    //@param selected          The selected item or null.
    private void playItem(StoredQueueTrack selected) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        // Does nothing when the host is not a RiffPlayerActivity, the Realm is already closed, or
        // the activity has no player.
        if (activity instanceof RiffPlayerActivity && realm != null){
            RiffPlayerActivity a = (RiffPlayerActivity) activity;
            PlayerControls2 p = a.player;
            if (p != null) {
                MediaQueue currentQueue = p.getCurrentPlaylist();
                String thisUuid = getUuidArg();
                // The player's current queue is recognised as this one by comparing its title with
                // the key built from this uuid.
                String thisQueueTitle = QueueKeys.playlistKey(thisUuid);
                // Reuse path: taken only when the player holds this queue and hasChanged() reports
                // false.
                if (currentQueue != null
                        && currentQueue.getTitle().equals(thisQueueTitle)
                        && !currentQueue.hasChanged()) {
                    if (selected == null) {
                        p.loadPlaylist("INITIAL_ITEM_UUID_FIRST", false);
                        return;
                    }
                    // The index in the stored list is reused as an index into the player's queue.
                    // An index outside [0, currentQueue.size()) falls through to the copy path;
                    // for example, index 4 against a 3-item player queue makes a copy.
                    int index = Objects.requireNonNull(playlistLiveData.getValue())
                                        .getTracks().indexOf(selected);
                    if (index >= 0 && index < currentQueue.size()) {
                        String itemUuid = currentQueue.getItem(index).getId();
                        p.loadPlaylist(itemUuid, true);
                        return;
                    }
                }
                // Fallback path: the queue is duplicated asynchronously, and the callback plays
                // the copy starting at the copied item.
                String itemUuid = selected != null ? selected.getUuid() : null;
                MediaQueues.generateDuplicateQueueAsync(realm, thisUuid, itemUuid,
                        (copyUuid, copyItemUuid) ->
                                playFromQueue(p, copyUuid, copyItemUuid));
            }
        }
    }

    /**
     * A null selection becomes the first-item marker. The toast is shown only when getContext() is not
     * null.
     */
    private void playFromQueue(PlayerControls2 player1, String queueUuid,
                               String selectedUuid) {
        if (selectedUuid == null){
            selectedUuid = "INITIAL_ITEM_UUID_FIRST";
        }
        // Loads the copy's uuid, not this fragment's uuid, into the player.
        player1.loadItem(queueUuid, selectedUuid, true);
        if (getContext() != null) {
            Toasts.showToast(getContext(), R.string.toast_msg_loaded_playlist,
                    Toast.LENGTH_SHORT);
        }
    }

    @Override public final void onDestroyView(){
        super.onDestroyView();
        // Removes the insets listener added in onCreateView. playlistLoaded is reset so the next
        // view runs the first-load setup again.
        if (getActivity() instanceof net.ralvivik.riffplayer.ui.InsetsListener) ((net.ralvivik.riffplayer.ui.InsetsListener) getActivity())
                .removeListener(insetsListener);
        binding = null;
        playlistLoaded = false;
    }

    @Override public final void onDestroy(){
        super.onDestroy();
        // Throws if onCreate never assigned realm. After this, playItem sees null and does
        // nothing.
        Preconditions.checkNotNull(realm);
        realm.close();
        realm = null;
    }


    @Override public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.queue_fragment_menu, menu);
    }

    @Override public final void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        // The checked state mirrors the stored preference each time the menu is prepared.
        menu.findItem(R.id.action_toggle_reordering_mode)
                .setChecked(reorderingPrefs.isReorderingEnabled());

        menu.findItem(R.id.action_toggle_reordering_mode)
                .setVisible(false);
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_toggle_reordering_mode:
                boolean enable = !reorderingPrefs.isReorderingEnabled();
                // The key must match the one ReorderingPrefs reads. apply() writes asynchronously,
                // while the adapter's expansion changes right away.
                reorderingPrefs.prefs.edit().putBoolean("reordering_mode_enabled", enable).apply();
                if (adapter != null) adapter.setExpanded(enable);
                return true;
            default:
                // Returning false leaves any other item for other handlers.
                return false;
        }
    }


    //PlaylistSource implementation
    @Override public final void onItemTouch(StoredQueueTrack mediaItem, RecyclerView.ViewHolder viewHolder) {
        if (dragCallback != null) dragCallback.onItemTouch(mediaItem, viewHolder);
    }

    @Override public final void onItemChanged(int position) {
        if (dragCallback != null) dragCallback.onItemChanged(position);
    }

    @Override public final void onRangeInserted(int start, int count) {
        if (dragCallback != null) dragCallback.onRangeInserted(start, count);
    }

    @Override public final void onRangeRemoved(int start, int count) {
        if (dragCallback != null) dragCallback.onRangeRemoved(start, count);
        // Refreshes are posted to run 100 ms later instead of inline. A finished move refreshes
        // both the row text and the playing mark.
        postDelayed(this::refreshVisibleItems);
        postDelayed(this::refreshNowPlaying);
    }

    /**
     * A removal refreshes only the row text, not the playing mark.
     */
    @Override public final void onItemRemoved(int position) {
        if (dragCallback != null) dragCallback.onItemRemoved(position);
        postDelayed(this::refreshVisibleItems);
    }

    @Override public final StoredQueue getQueue() {
        // Returns whatever playlistLiveData currently holds, which the reorder helper reads.
        return playlistLiveData.getValue();
    }

    @Override
    public final String getQueueId() {
        return getUuidArg();
    }


    //Helper functions
    private void postDelayed(Runnable action){
        // The delay is fixed at 100 ms. The action is dropped without notice when getView() is null.
        if (getView() != null) getView().postDelayed(action, 100);
    }

    // Rebinds the text of every visible row.
    private void refreshVisibleItems(){
        // A refresh posted before onDestroyView can run after it, so the method returns when
        // binding or adapter is gone.
        if (binding == null || adapter == null) return;
        LinearLayoutManager llm = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        // Every position from llm.findFirstVisibleItemPosition() through llm.findLastVisibleItemPosition() inclusive is notified. For example, 3 and 7
        // give five notifications.
        int start = llm.findFirstVisibleItemPosition();
        int end = llm.findLastVisibleItemPosition();
        for (int pos = start; pos <= end; pos += 1){
            // Passing a payload makes RecyclerView call the partial bind with a non-empty payload
            // list instead of asking for a full rebind.
            adapter.notifyItemChanged(pos, "PAYLOAD_ONLY_TEXT_CHANGED");
        }
    }


    /*Item click handling: Load queue and play*/
    @Override public final void onItemClick(StoredQueueTrack item) {
        // A track with missing fields is not played; a long toast is shown instead, but only when
        // getContext() is not null.
        if (!item.getMissingFields()){
            playItem(item);
        }
        else if (getContext() != null) {
            Toasts.showToast(getContext(), R.string.msg_playlist_track_missing, Toast.LENGTH_LONG);
        }
    }

    private void onAddClicked(View view) {
        StoredQueue queue = playlistLiveData.getValue();
        // Plays the whole queue when its stored track count is above 0, and otherwise shows a
        // short toast. requireContext throws if the fragment is detached.
        if (queue != null && queue.getInfo().getTrackCount() > 0){
            playItem(null /* All items */);
        }
        else {
            Toasts.showToast(requireContext(), R.string.toast_msg_playlist_empty, Toast.LENGTH_SHORT);
        }
    }

    private void onHeaderClicked(View view) {
        // No action is bound to this button.
    }


    /**
     * Configuration settings for this fragment.
     * */
    final class ReorderingPrefs {
        /**
         * Opened under the name "QueueFragment". The component must be reachable by the time the
         * fragment is constructed.
         */
        final SharedPreferences prefs = RiffPlayerApplication.getComponent2().getPrefsProvider().getPrefs("QueueFragment");

        public final boolean isReorderingEnabled(){
            // Defaults to true when the preference was never written.
            return prefs.getBoolean("reordering_mode_enabled", true);
        }
    }


    final class InsetsListener implements net.ralvivik.riffplayer.ui.InsetsListener.InsetsCallback {

        @Override public final void onApplyInsets(android.support.v4.view.WindowInsetsCompat insets) {
            if (binding != null) binding.savedQueueHeader.applyWindowInsets(insets);
        }
    }
}

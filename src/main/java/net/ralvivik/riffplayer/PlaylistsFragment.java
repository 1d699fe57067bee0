/*
 * Lists stored playlists from Realm and lets the user open, manage or create them. onCreate opens
 * a Realm, restores the item-menu state and feeds a sorted query into selection, whose updates
 * reach the adapter through updateList as detached copies. Sticky PlaybackState events, received
 * between onStart and onStop, mark the playing queue in both the adapter and the indicator
 * decoration. Child dialogs get their callbacks wired in onAttachFragment, and the Realm is closed
 * in onDestroy.
 */
package net.ralvivik.riffplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.Sort;
import io.realm.RealmResults;

import java.util.Objects;
import java.util.UUID;

import net.ralvivik.riffcommon.ui.DividerDecoration;
import net.ralvivik.riffcommon.ui.dialog.InputDialogFragment;
import net.ralvivik.riffplayer.app.base.SelectableListFragment;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.data.queue.BasicStoredQueue;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.ui.adapter.PlayingIndicatorDecoration;
import net.ralvivik.riffplayer.ui.adapter.QueueListAdapter;
import net.ralvivik.riffplayer.ui.playlist.PlaylistDialogs;
import net.ralvivik.riffplayer.ui.menu.QueueMenu;
import net.ralvivik.riffplayer.util.Toasts;
import net.ralvivik.riffstudio.data.livedata.RealmResultsLiveData;
import net.ralvivik.riffstudio.databinding.QueuesListFragmentBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.shared.Preconditions;

import org.greenrobot.eventbus.Subscribe;

public final class PlaylistsFragment extends SelectableListFragment
        implements QueueListAdapter.QueueActionListener {
    EventBusHelper eventBus;

    private final RealmResultsLiveData<BasicStoredQueue> selection = new RealmResultsLiveData<>();
    /**
     * The menu helper receives this fragment's child FragmentManager, its Realm and the saved
     * selectedName in onCreate, and loses them in onDestroy.
     */
    private final QueueMenu itemMenusHelper = new QueueMenu();
    private Realm realm;
    private QueueListAdapter adapter;
    private QueuesListFragmentBinding binding;
    private PlayingIndicatorDecoration swipeHelper;

    public static PlaylistsFragment newInstance() {
        return new PlaylistsFragment();
    }

    @Override public void visit(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override public void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        realm = Realm.getDefaultInstance();

        // The menu state is nested in its own Bundle, written by onSaveInstanceState; on a first
        // creation it is absent and selectedName starts null.
        final Bundle menusState = (savedInst != null)
                ? savedInst.getBundle("STATE_ITEM_MENUS_HELPER")
                : null;
        itemMenusHelper.fragmentManager = getChildFragmentManager();
        itemMenusHelper.realm = realm;
        itemMenusHelper.selectedName = (menusState != null)
                ? menusState.getString("STATE_TARGET_QUEUE_UUID")
                : null;
        // The observer calls updateList, which requires the adapter that onCreateView creates.
        selection.observe(this, this::updateList);

        Preconditions.checkNotNull(realm);
        // Sorted by name ascending, then by dateCreated descending: two playlists both named Rock
        // appear with the newer one first.
        selection.setResults(realm.where(BasicStoredQueue.class)
                .findAllSorted(new String[]{"name", "dateCreated"}, new Sort[]{
                        Sort.ASCENDING, Sort.DESCENDING}));
    }

    private void updateList(io.realm.RealmResults<BasicStoredQueue> newResults) {
        Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(realm);
        // copyFromRealm gives the adapter unmanaged copies it can hold apart from the Realm; null
        // results leave the adapter with null queues.
        adapter.queues = (newResults != null) ? realm.copyFromRealm(newResults) : null;
        adapter.refreshItems();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final Bundle menusState = new Bundle();
        menusState.putString("STATE_TARGET_QUEUE_UUID", itemMenusHelper.selectedName);
        outState.putBundle("STATE_ITEM_MENUS_HELPER", menusState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instState) {
        adapter = new QueueListAdapter(this);

        binding = QueuesListFragmentBinding.inflate(inflater, container);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The divider decoration consults the adapter as its indicator filter, and the
        // playing-indicator decoration is kept in swipeHelper so onEvent can update it.
        DividerDecoration dividerDecoration = new DividerDecoration(requireContext());
        dividerDecoration.indicatorFilter = adapter;
        binding.recyclerView.addItemDecoration(dividerDecoration);
        swipeHelper = new PlayingIndicatorDecoration(binding.recyclerView);
        binding.recyclerView.addItemDecoration(swipeHelper);

        binding.createPlaylistButton.setOnClickListener(this::openCreatePlaylistDialog);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering on each start delivers the latest sticky PlaybackState at once, after
        // onCreateView has built the adapter and decoration that onEvent needs.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only view-bound objects are dropped here; the Realm and selection live on until
        // onDestroy.
        adapter = null;
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemMenusHelper.fragmentManager = null;
        itemMenusHelper.realm = null;
        itemMenusHelper.selectedName = null;
        // The helper's references are cleared before the Realm they share is closed.
        Preconditions.checkNotNull(realm);
        realm.close();
        realm = null;
    }

    //DIALOGS/////////////////////////////////////////////////////////////////
    @Override public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // This runs for each attached child, including dialogs the FragmentManager recreates after
        // a configuration change, so callbacks are bound again each time. The create-playlist
        // dialog reports to onCreatePlaylistResult, and every other child goes to the menu helper.
        if ("DIALOG_ID_CREATE_PLAYLIST".equals(childFragment.getTag())) {
            ((InputDialogFragment) childFragment).listener = this::onCreatePlaylistResult;
        }
        else {
            itemMenusHelper.bindDialogCallbacks(childFragment);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(PlaybackState event) {
        Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(swipeHelper);
        // A null playlist leaves the current markers unchanged. For a new queue uuid the adapter
        // is fully redrawn and the decorations are invalidated; an unchanged uuid triggers no
        // redraw.
        if (event.playlist != null) {
            final String queueId = event.playlist.getUuid();
            if (!Objects.equals(queueId, adapter.currentQueueId)) {
                adapter.currentQueueId = queueId;
                adapter.notifyDataSetChanged();
            }
            final String indicatorQueueId = event.playlist.getUuid();
            if (!Objects.equals(swipeHelper.playingSongId, indicatorQueueId)) {
                swipeHelper.playingSongId = indicatorQueueId;
                swipeHelper.recyclerView.invalidateItemDecorations();
            }
        }
    }

    //ACTION LISTENERS/////////////////////////////////////////////////////////
    @Override public void visit(BasicStoredQueue queue) {
        // A queue is opened only when the host is a RiffPlayerActivity. The playlist's uuid, name,
        // track count, total duration and art URIs are passed as arguments.
        final FragmentActivity activity = this.getActivity();
        if (activity instanceof RiffPlayerActivity) {
            final QueueFragment fragment = new QueueFragment();
            final Bundle args = QueueFragment.createArguments(true);
            args.putString("ARG_UUID", queue.getUuid());
            args.putString("ARG_NAME", queue.getName());
            args.putInt("ARG_TRACK_COUNT", queue.getTrackCount());
            args.putLong("ARG_DURATION_MS", queue.getTotalDuration());
            args.putStringArray("ARG_ART_URI_ARRAY", queue.getArtArray().toArray(new String[0]));
            fragment.setArguments(args);
            ((RiffPlayerActivity) activity).showFragment(fragment);
        }
    }

    @Override public void onMenuClick(View view, BasicStoredQueue queue) {
        itemMenusHelper.show(view, queue);
    }

    //Dialogs callbacks----------------------------------------------
    private void showCreateSuccessToast(final String name) {
        // No toast is shown when getContext() returns null.
        if (getContext() != null) {
            Toasts.showToast(getContext(), R.string.toast_msg_create_playlist_success,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only which == 1 creates a playlist, under a random UUID. A separate Realm instance is opened
     * for the call and closed once createEmptyPlaylistAsync returns, and success is reported
     * through showCreateSuccessToast.
     */
    private void onCreatePlaylistResult(int which, final String name) {
        if (which == 1) {
            final Realm realmAsync = Realm.getDefaultInstance();
            MediaQueues.createEmptyPlaylistAsync(realmAsync, UUID.randomUUID().toString(), name,
                    this::showCreateSuccessToast);
            realmAsync.close();
        }
    }

    private void openCreatePlaylistDialog(View button) {
        PlaylistDialogs.showCreatePlaylistDialog(getChildFragmentManager());
    }
}

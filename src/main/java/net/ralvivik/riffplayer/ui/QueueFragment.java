/*
 * Panel showing the playback queue stored in Realm, with tap-to-play, drag reordering, swipe
 * removal and saving as a playlist. Sticky PlaybackState events, received between onStart and
 * onStop, set the queue id and current item. The id is looked up in Realm and pushed into a
 * LiveData holder, whose observer fills the adapter once per queue and scrolls to the current
 * item. Adapter drag and swipe callbacks go to a QueueReorderHelper created with the view, which
 * borrows this fragment's realm. The realm spans onCreate to onDestroy; adapter, binding and the
 * helper's realm reference are cleared in onDestroyView.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Objects;

import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffcommon.ui.adapter.RealmRecyclerAdapter;
import net.ralvivik.riffcommon.ui.dialog.InputDialogFragment;
import net.ralvivik.riffplayer.PanelFragment;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerActivity;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.data.queue.StoredQueue;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.player.MediaStoreChecker;
import net.ralvivik.riffplayer.player.PrefetchHelper;
import net.ralvivik.riffplayer.ui.adapter.MediaRealmAdapter;
import net.ralvivik.riffplayer.ui.adapter.SongDividerDecoration;
import net.ralvivik.riffplayer.ui.playlist.PlaylistDialogs;
import net.ralvivik.riffplayer.ui.menu.PopupMenus;
import net.ralvivik.riffplayer.util.Toasts;
import net.ralvivik.riffstudio.data.livedata.RealmObjectLiveData;
import net.ralvivik.riffstudio.databinding.FragmentMediaQueueBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.shared.Preconditions;

public final class QueueFragment extends PanelFragment implements MediaRealmAdapter.ItemActionListener, QueueReorderHelper.PlaylistSource {

    private final RealmObjectLiveData<StoredQueue> playlistHolder;
    /**
     * Makes the adapter get its data only once per queue. It is reset when the queue id changes
     * and when the view is destroyed, so a new queue or a recreated view loads again.
     */
    private boolean queueLoaded;
    private MediaRealmAdapter adapter;
    private Realm realm;
    private QueueReorderHelper dragController;
    EventBusHelper eventRegistry;
    MediaStoreChecker playerController;
    private String playlistId;
    private String currentItemUuid;
    FragmentMediaQueueBinding binding;

    public QueueFragment() {
        playlistHolder = new RealmObjectLiveData<>();
    }

    @Override
    public final void visit(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment owns this realm: it is shared with the reorder helper and closed in onDestroy().
        realm = Realm.getDefaultInstance();
        QueueFragment fragment = this;
        // The fragment is the lifecycle owner, so the observer is removed when the fragment is
        // destroyed.
        playlistHolder.observe(this, fragment::onPlaylistLoaded);
    }

    private void onPlaylistLoaded(StoredQueue playlist) {
        // Requires inflateBinding() to have created the adapter.
        Preconditions.checkNotNull(adapter);
        if (playlist == null) {
            return;
        }
        // Skips queue objects that were deleted or whose realm is closed.
        if (!RealmObject.isValid(playlist)) {
            return;
        }
        if (queueLoaded) {
            return;
        }
        queueLoaded = true;
        // The adapter is given the queue's track list directly.
        adapter.setData(playlist.getTracks());
        if (binding == null) {
            return;
        } if (adapter == null) {
            return;
        }

        // Scroll to the current item
        if (currentItemUuid != null) {
            int position;
            QueueFragment fragment = QueueFragment.this;
            // Matches a track whose uuid equals currentItemUuid.
            RealmRecyclerAdapter.ItemMatcher matcher = (RealmRecyclerAdapter.ItemMatcher<StoredQueueTrack>) t -> fragment.isCurrentItem(t);
            position = adapter.findItemPosition(matcher);

            // findItemPosition returns -1 when no track matches; scrolling is then skipped.
            if (position != -1) {
                ((LinearLayoutManager) binding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public final ViewDataBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        adapter = new MediaRealmAdapter(requireContext(), this);
        // Restores the highlight on a recreated view from the last PlaybackState.
        adapter.setSelectedId(currentItemUuid);
        QueueFragment fragment = this;
        // Each item the adapter binds is passed to PrefetchHelper.
        adapter.itemBoundListener = fragment::prefetchTrack;
        binding = FragmentMediaQueueBinding.inflate(inflater, container);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        SongDividerDecoration dividerDecoration = new SongDividerDecoration(binding.recyclerView);
        binding.recyclerView.addItemDecoration(dividerDecoration);
        // This source returns the same queue and id as this fragment's own PlaylistSource methods.
        // With a null highlight, the helper skips all playing-item highlighting.
        dragController = new QueueReorderHelper(binding.recyclerView, adapter, new QueueReorderHelper.PlaylistSource() {

            @Override
            public final StoredQueue getQueue() {
                return fragment.playlistHolder.getValue();
            }

            @Override
            public final String getQueueId() {
                return fragment.playlistId;
            }
        }, null);
        // The helper borrows the realm only while the view exists; onDestroyView() clears it before onDestroy() closes
        // the realm.
        dragController.realm = realm;
        Preconditions.checkNotNull(binding);
        binding.recyclerView.addOnScrollListener(new QueueScrollListener(fragment));
        // Fills the new view right away when the holder already has a queue; onDestroyView reset
        // queueLoaded so this load is not skipped.
        onPlaylistLoaded(playlistHolder.getValue());
        return binding;
    }

    private void prefetchTrack(StoredQueueTrack track) {
        PrefetchHelper.prefetchItem(playerController, track);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Preconditions.checkNotNull(binding);
        Preconditions.checkNotNull(adapter);
        // Undone in onStop(), together with clearing pending prefetches.
        eventRegistry.register(this);
        if (binding != null) {
            if (playlistHolder.getValue() != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                StoredQueue value = playlistHolder.getValue();
                // Prefetches the items visible when the fragment starts.
                PrefetchHelper.prefetchVisible(adapter.getDataCount(), playerController, linearLayoutManager, value);
                return;
            }
            return;
        }
    }

    /**
     * Because the event is sticky, registering in onStart delivers the latest PlaybackState
     * immediately.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public final void onEvent(PlaybackState playbackState) {
        Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(realm);
        MediaQueue playlist = playbackState.playlist;
        String uuid = null;
        if (playlist != null) {
            uuid = playbackState.playlist.getUuid();
        }

        // Objects.equals treats two null ids as equal. queueLoaded is cleared before setObject so
        // the observer call for the new queue fills the adapter.
        if (!Objects.equals(playlistId, uuid)) {
            queueLoaded = false;
            playlistId = uuid;
            // A null id stores null in the holder, and onPlaylistLoaded returns early for null.
            playlistHolder.setObject(playlistId != null ? MediaQueues.findStoredQueue(realm, playlistId) : null);
        }

        // The adapter selection is touched only when the current item changes.
        if (!Objects.equals(playbackState.getItemUuid(), currentItemUuid)) {
            currentItemUuid = playbackState.getItemUuid();
            adapter.setSelectedId(currentItemUuid);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        eventRegistry.unregister(this);
        // Dropping pending prefetches pairs with the prefetching started in onStart and by item
        // binding.
        playerController.clearPending();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Preconditions.checkNotNull(dragController);
        // The helper's realm reference is cleared before onDestroy() closes the realm.
        dragController.realm = null;
        adapter = null;
        binding = null;
        queueLoaded = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Preconditions.checkNotNull(realm);
        // Balances getDefaultInstance() in onCreate().
        realm.close();
        realm = null;
    }

    @Override
    public final void onItemClick(StoredQueueTrack track) {
        Context context = getContext();
        if (!(context instanceof RiffPlayerActivity)) {
            return;
        }
        // Tracks with missing fields show a message instead of loading.
        if (track.getMissingFields()) {
            Toasts.showToast(context, R.string.msg_media_queue_track_missing, 1);
        } else {
            PlayerControls2 playerControls2 = ((RiffPlayerActivity) context).player;
            if (playerControls2 == null) {
                return;
            }
            // Throws if a track is clicked before any PlaybackState with a queue has set
            // playlistId.
            Preconditions.checkNotNull(playlistId);
            playerControls2.loadItem(playlistId, track.getUuid(), true);
        }
    }

    @Override
    public final void onItemTouch(StoredQueueTrack track, RecyclerView.ViewHolder viewHolder) {
        // The helper exists only after inflateBinding(), so callbacks arriving earlier are
        // ignored; the same check guards each forward below.
        if (dragController != null) {
            dragController.onItemTouch(track, viewHolder);
        }
    }

    @Override
    public final void onItemChanged(int position) {
        if (dragController != null) {
            dragController.onItemChanged(position);
        }
    }

    @Override
    public final void onRangeInserted(int from, int to) {
        if (dragController != null) {
            dragController.onRangeInserted(from, to);
        }
    }

    @Override
    public final void onRangeRemoved(int from, int to) {
        if (dragController != null) {
            dragController.onRangeRemoved(from, to);
        }
    }

    @Override
    public final void onItemRemoved(int position) {
        if (dragController != null) {
            dragController.onItemRemoved(position);
        }
    }

    @Override
    public final StoredQueue getQueue() {
        return playlistHolder.getValue();
    }

    @Override
    public final String getQueueId() {
        return playlistId;
    }

    private boolean isCurrentItem(StoredQueueTrack item) {
        // getUuid() must not be null. With a null currentItemUuid no item matches.
        return item.getUuid().equals(currentItemUuid);
    }

    @Override
    public final void onMenuButtonClicked(final View anchor) {
        final StoredQueue playlist = playlistHolder.getValue();
        // The queue's info is read only when the object is loaded and still valid.
        if (playlist != null && playlist.isLoaded() && RealmObject.isValid(playlist)) {
            // Save as playlist is offered only for a queue that holds tracks.
            final boolean isEmpty = playlist.getInfo().getTrackCount() == 0;
            playlist.getInfo().getTrackCount();
            PopupMenus.showQueueMenu(anchor,
                                     !isEmpty,
                                     this::onMenuItemClicked);
        }
    }

    private boolean onMenuItemClicked(int menuItemId) {
        // Only the save action is handled; returning false leaves other items unhandled.
        if (menuItemId == R.id.action_save_as_playlist) {
            PlaylistDialogs.showSaveQueueDialog(getChildFragmentManager());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        // Wiring the listener on attach also covers a dialog that the child fragment manager
        // restores with this tag.
        if ("DIALOG_ID_SAVE_QUEUE".equals(childFragment.getTag())) {
            QueueFragment listener = this;
            ((InputDialogFragment) childFragment).listener = listener::onPlaylistSaved;
        }
    }

    private void showSavedToast(String name, String savedId) {
        // The toast is skipped once the fragment has no context.
        if (getContext() != null) {
            Toasts.showToast(getContext(), getString(R.string.toast_msg_save_as_playlist_success, new Object[]{name}), 0);
        }
    }

    private void onPlaylistSaved(int result, String name) {
        // Any result other than 1 is ignored.
        if (result != 1) {
            return;
        }
        // The save needs an open realm (cleared in onDestroy) and a current queue id.
        if (realm == null || playlistId == null) {
            return;
        }
        QueueFragment listener = QueueFragment.this;
        MediaQueues.saveAsPlaylistAsync(realm, playlistId, name, savedId -> listener.showSavedToast(name, savedId));
    }
}

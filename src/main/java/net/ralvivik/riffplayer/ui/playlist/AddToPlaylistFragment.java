/*
 * Shows a dialog listing saved playlists, so the tracks passed to newInstance can be added to one
 * of them or to a newly created one. onCreate opens a Realm and feeds a sorted query of type-1
 * queues through resultsBinder into PlaylistAdapter. The adapter's first row opens a
 * create-playlist input dialog, and each other row adds the tracks to that playlist. Both paths
 * run asynchronously through MediaQueues, then show a count toast, dismiss the dialog and post a
 * sticky PlaylistChangedEvent. onDestroy closes the Realm, and the click and dialog handlers
 * return early once it is gone.
 */
package net.ralvivik.riffplayer.ui.playlist;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.ui.adapter.BindingViewHolder;
import net.ralvivik.riffcommon.ui.dialog.InputDialogFragment;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.data.queue.BasicStoredQueue;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.util.Toasts;
import net.ralvivik.riffstudio.data.livedata.RealmResultsLiveData;
import net.ralvivik.riffstudio.databinding.AddToPlaylistDialogBinding;
import net.ralvivik.riffstudio.databinding.AddToPlaylistItemBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.Preconditions;
import timber.log.Timber;

/**
 * Dialog to add the selected tracks to a playlist.
 */
public final class AddToPlaylistFragment extends DialogFragment {

    /**
     * Bundle key for the selected tracks, stored as a parcelable ArrayList.
     */
    private static final String ARG_TRACKS = "ARG_TRACKS";

    /**
     * Tag of the create-playlist dialog. It equals the tag used by
     * PlaylistDialogs.showCreatePlaylistDialog, which is how onAttachFragment recognizes that
     * dialog.
     */
    private static final String DIALOG_ID_CREATE_PLAYLIST = "DIALOG_ID_CREATE_PLAYLIST";

    /**
     * Delivers query results to updatePlaylists, observed with this fragment as the owner.
     */
    private final RealmResultsLiveData<BasicStoredQueue> resultsBinder = new RealmResultsLiveData<>();

    private PlaylistAdapter adapter;

    private Realm realm;

    private EventBusHelper eventBus;

    private AddToPlaylistDialogBinding binding;

    public static AddToPlaylistFragment newInstance(List<Song> tracks) {
        AddToPlaylistFragment fragment = new AddToPlaylistFragment();
        Bundle args = new Bundle();
        // Copies the list into an ArrayList as putParcelableArrayList requires, so later changes
        // to the caller's list are not seen.
        args.putParcelableArrayList(ARG_TRACKS, new ArrayList<>(tracks));
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    private List<Song> getSelectedTracks() {
        // Throws if the fragment has no arguments, as happens when it was not built through
        // newInstance. A missing list yields an empty one.
        ArrayList<Song> args = Objects.requireNonNull(getArguments()).getParcelableArrayList(ARG_TRACKS);
        return args != null ? args : Collections.emptyList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = RiffPlayerApplication.getComponent2().getEventBusHelper();
        realm = Realm.getDefaultInstance();
        resultsBinder.observe(this, this::updatePlaylists);
        Preconditions.checkNotNull(realm);
        // Lists only queues of type 1, ordered by name ascending and, for equal names, by
        // dateCreated descending. For example, of two playlists both named Mix, the one created
        // later is shown first.
        resultsBinder.setResults(realm.where(BasicStoredQueue.class)
                .equalTo("type", 1)
                .findAllSorted(new String[] { "name", "dateCreated" },
                        new Sort[] { Sort.ASCENDING, Sort.DESCENDING }));
    }

    /**
     * Requires onCreateView to have created the adapter before results arrive. Results are copied
     * out of Realm into plain objects, so the adapter's list does not change underneath it. Null
     * gives an empty list, leaving only the new-playlist row.
     */
    private void updatePlaylists(@Nullable RealmResults results) {
        Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(realm);
        adapter.items = results != null ? realm.copyFromRealm(results) : Collections.emptyList();
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AddToPlaylistDialogBinding.inflate(LayoutInflater.from(requireContext()), container);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter is stored here, and updatePlaylists depends on it being set.
        binding.recyclerView.setAdapter(adapter = new PlaylistAdapter());
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to the full window width while keeping its height fitted to the
        // content; this is skipped when the dialog has no window.
        Window window = getDialog().getWindow();
        if (null == window) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            // Setting the field to null makes the later handlers' null checks return early instead
            // of using a closed Realm.
            realm.close();
            realm = null;
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Reconnects the result listener whenever the create-playlist dialog attaches, including
        // when the child fragment is restored after recreation.
        if (DIALOG_ID_CREATE_PLAYLIST.equals(childFragment.getTag())) {
            ((InputDialogFragment) childFragment).listener =
                    this::onPlaylistDialogResult;
        }
    }

    private void onTracksAddedToPlaylist(List<Song> trackList,
                                         String playlistName) {
        Resources rsrc = requireContext().getResources();
        // The count is passed both to choose the plural form and as the format argument. For three
        // tracks the quantity is 3, and the text contains 3.
        String message = rsrc.getQuantityString(R.plurals.toast_msg_tracks_added_to_playlist,
                trackList.size(), trackList.size());
        Toasts.showToast(getContext(), message, Toast.LENGTH_SHORT);
        // Dismisses before posting. The event is sticky, so a subscriber that registers later
        // still receives it.
        dismiss();
        Preconditions.checkNotNull(eventBus);
        eventBus.postSticky(new PlaylistChangedEvent());
    }

    private void onTracksAddedToNewPlaylist(List<Song> trackList, String
            newPlaylistName) {
        Resources rsrc = requireContext().getResources();
        String message = rsrc.getQuantityString(R.plurals.toast_msg_tracks_added_to_new_playlist,
                trackList.size(), trackList.size());
        Toasts.showToast(getContext(), message, Toast.LENGTH_SHORT);
        dismiss();
        Preconditions.checkNotNull(eventBus);
        eventBus.postSticky(new AddToPlaylistFragment.PlaylistChangedEvent());
    }

    /**
     * Acts only on result 1, and the entered name becomes the new playlist's name. An empty
     * selection is logged as an error instead of creating an empty playlist.
     */
    private void onPlaylistDialogResult(int result, String name) {
        if (1 != result) {
            return;
        }
        if (null == realm || null == getContext()) {
            return;
        }
        List<Song> trackList = getSelectedTracks();
        if (trackList.isEmpty()) {
            Timber.e(ReportedException.newFormatted("empty selection to add to playlist"));
            return;
        }
        MediaQueues.CreateCallback queueChangedListener =
                newPlaylistName -> onTracksAddedToNewPlaylist(trackList, newPlaylistName);
        MediaQueues.createPlaylistAsync(realm, name, trackList, queueChangedListener);
    }

    // Posted after tracks were added to an existing or a new playlist.
    public static final class PlaylistChangedEvent {
        public PlaylistChangedEvent() { /* nop */ }
    }

    /**
     * View holder shared by the new-playlist row and each playlist row.
     */
    public static final class ActionRowHolder extends BindingViewHolder<AddToPlaylistItemBinding> {

        static ActionRowHolder create(@NonNull final ViewGroup parent) {
            return new ActionRowHolder(AddToPlaylistItemBinding
                    .inflate(LayoutInflater.from(parent.getContext()), parent));
        }

        private ActionRowHolder(@NonNull AddToPlaylistItemBinding binding) {
            super(binding);
        }

        public void bind(@DrawableRes int icon, String text, View.OnClickListener
                clickListener) {
            // Tints the icon white before setting it, for both kinds of row.
            binding.icon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            binding.icon.setImageResource(icon);
            binding.text.setText(text);
            binding.getRoot().setOnClickListener(clickListener);
        }
    }

    /*package*/ final class PlaylistAdapter
            extends RecyclerView.Adapter {
        /**
         * Detached copies set by updatePlaylists; empty until the first results arrive.
         */
        List<BasicStoredQueue> items = Collections.emptyList();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ActionRowHolder holder = (ActionRowHolder) viewHolder;
            // Position 0 is always the new-playlist row, and the other positions are shifted by
            // one. With playlists A, B and C, position 2 shows B, which is items index 1.
            if (0 == position) {
                holder.bind(R.drawable.ic_add_tracks,
                        AddToPlaylistFragment.this.getString(R.string.dialog_add_to_playlist_new_playlist_button),
                        this::onAddNewPlaylistClick);
                return;
            }
            BasicStoredQueue playlist = items.get(position - 1);
            holder.bind(R.drawable.ic_playlists, playlist.getName(),
                    view -> onPlaylistClick(playlist, view));
        }

        private void onAddNewPlaylistClick(View v) {
            // Uses the child fragment manager so that onAttachFragment sees the dialog and binds
            // its listener.
            PlaylistDialogs.showCreatePlaylistDialog(AddToPlaylistFragment.this.getChildFragmentManager());
        }

        private void onPlaylistClick(BasicStoredQueue playlist, View v) {
            if (null == realm || null == AddToPlaylistFragment.this.getContext()) {
                return;
            }
            List<Song> trackList = getSelectedTracks();
            if (trackList.isEmpty()) {
                Timber.e(ReportedException.newFormatted("empty selection to add to playlist"));
                return;
            }
            MediaQueues.ReadyCallback changeListener =
                    queueName -> onTracksAddedToPlaylist(trackList, queueName);
            // Adds the tracks to the playlist with this uuid. The callback's queue name is not
            // used in the toast text.
            MediaQueues.addToQueueAfterAsync(realm, trackList, playlist.getUuid(),
                    null, changeListener);
        }

        @Override
        public int getItemCount() {
            // Adds one row for the new-playlist action, so three playlists give four rows.
            return 1 + items.size();
        }

        @NonNull
        @Override
        public ActionRowHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            // All rows share one view type, since onBindViewHolder decides each row's content by
            // position.
            return ActionRowHolder.create(parent);
        }
    }
}

/*
 * Shows one album's detail screen: a header bound to the Album stored in the fragment arguments, a
 * play button, and a paged list of the album's tracks. onCreate builds the LiveData of paged rows
 * once per fragment instance. onCreateView binds the views, wires the adapter, toolbar and insets
 * listener, and observes the rows so each new PagedList reaches the adapter. The enter transition
 * is postponed until the header reports a base color. Play requests go to the hosting context, and
 * binding is cleared in onDestroyView, so callbacks that arrive late check it first.
 */
package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.paging.PagedList;
import android.content.Context;
import android.content.res.Resources;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.ConcatPageSource;
import net.ralvivik.riffcommon.medialib.IndexedValue;
import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.PlaceholderPages;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.medialib.TrackOfAlbumQuery;
import net.ralvivik.riffplayer.app.base.BaseActivity;
import net.ralvivik.riffplayer.app.base.SelectableListFragment;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.ui.ActivityActionListener;
import net.ralvivik.riffplayer.ui.InsetsListener;
import net.ralvivik.riffplayer.ui.adapter.BindingViewHolder;
import net.ralvivik.riffplayer.ui.adapter.GridDividerDecoration;
import net.ralvivik.riffplayer.ui.adapter.MediaListAdapter;
import net.ralvivik.riffplayer.ui.items.TrackViewHolder;
import net.ralvivik.riffstudio.databinding.AlbumFragmentBinding;
import net.ralvivik.riffstudio.shared.Preconditions;

/** Fragment that shows the album detail view.
 *
 */
public final class AlbumFragment extends SelectableListFragment {
    /**
     * Bundle key under which newInstance stores the Album and getAlbum reads it back.
     */
    private static final String ARG_ALBUM_METADATA = "ARG_ALBUM_METADATA";

    /**
     * Kept as one instance so onDestroyView removes exactly the callback that onCreateView added.
     */
    private final InsetsListener.InsetsCallback insetsListener = new WindowInsetsListener();
    private AlbumFragmentBinding binding;
    /**
     * Built in onCreate and observed in onCreateView, so it outlives views recreated for the same
     * fragment.
     */
    private LiveData<PagedList<IndexedValue<MediaItem>>> pagedRows;

    /** Creates a new instance for the given {@link Album} metadata.
     *
     * @param albumMeta album metadata
     * @return new fragment instance
     */
    public static AlbumFragment newInstance(@NonNull final Album albumMeta) {
        final AlbumFragment fragment = new AlbumFragment();
        final Bundle args = SelectableListFragment.createArguments(true);
        args.putParcelable(ARG_ALBUM_METADATA, albumMeta);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void visit(@NonNull final AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Throws NullPointerException when the arguments are absent or hold no album under
     * ARG_ALBUM_METADATA.
     */
    @NonNull private Album getAlbum() {
        return Objects.requireNonNull(Objects.requireNonNull(getArguments())
                .getParcelable(ARG_ALBUM_METADATA));
    }

    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AlbumTracksDataSourceFactory albumTracks = new AlbumTracksDataSourceFactory();
        // The factory's create runs for each new DataSource the paging library asks for, so each
        // one queries the album's tracks again by album.id.
        pagedRows = new android.arch.paging.LivePagedListBuilder<>(albumTracks).build();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        Timber.d("onCreateView - this=%s", this);
        final Context context = inflater.getContext();
        // Held until applyBaseColor runs after the header has applied its bitmap color.
        postponeEnterTransition();

        binding = AlbumFragmentBinding.inflate(inflater, container);
        binding.playNowButton.setupShowWhenExpanded(binding.albumHeader);
        binding.albumHeader.setOnBitmapBaseColorAppliedListener(this::applyBaseColor);
        binding.albumHeader.setMetadata(getAlbum());
        binding.playNowButton.setOnClickListener(this::onPlayClicked);

        setSelectionView(binding.albumHeader);

        final MediaListAdapter adapter = new MediaListAdapter(context);
        adapter.viewHolderFactory = new AlbumTrackViewHolderFactory();
        adapter.filter = new AlbumTrackSubtitleBinder();
        // A track click starts album playback from the tapped song; nothing happens when the
        // fragment is detached and has no context.
        adapter.listener = new ActivityActionListener(requireActivity()) {
            @Override
            public void onTrackClicked(final Song track) {
                if (AlbumFragment.this.getContext() != null) {
                    Preconditions.checkState(AlbumFragment.this.getContext() instanceof RiffPlayerActivity, null);
                    ((RiffPlayerActivity) AlbumFragment.this.getContext()).playAlbumFrom(getAlbum(), track);
                }
            }
        };
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.addItemDecoration(new GridDividerDecoration(context));
        setRecyclerView(binding.recyclerView);
        setHasOptionsMenu(true);

        Preconditions.checkNotNull(binding);
        final BaseActivity activity = (BaseActivity) Objects.requireNonNull(getActivity());
        // The header's toolbar becomes the activity's action bar, with the title hidden and up
        // navigation shown.
        activity.setSupportActionBar(binding.albumHeader.getToolbar());
        final ActionBar actionBar = Objects.requireNonNull(activity.getDelegate().getSupportActionBar());
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Preconditions.checkNotNull(pagedRows);
        // onCreateView can run again for the same fragment while the fragment's own lifecycle
        // stays active, so earlier observers are removed first; otherwise each new view would add
        // another observer, and adapters from earlier views would keep receiving lists.
        pagedRows.removeObservers(this);
        pagedRows.observe(this, adapter::submitList);

        if (getActivity() instanceof InsetsListener) {
            ((InsetsListener) getActivity()).addListener(insetsListener);
        }

        return binding.getRoot();
    }

    private void applyBaseColor(final int color) {
        // The header may report its color after onDestroyView has cleared binding; in that case
        // nothing is done and the postponed transition is not started here.
        if (binding == null) {
            return;
        }
        binding.playNowButton.setBaseColor(color);
        startPostponedEnterTransition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView, then drops binding so listeners that outlive
        // the view do nothing.
        if (getActivity() instanceof InsetsListener) {
            ((InsetsListener) getActivity()).removeListener(insetsListener);
        }
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.album_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Both actions need the context to implement AlbumActionListener; unhandled items fall
        // through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_play:
                Preconditions.checkState(getContext() instanceof AlbumActionListener, null);
                ((AlbumActionListener) getContext()).playAlbum(getAlbum());
                return true;
            case R.id.action_add_tracks_to_queue:
                Preconditions.checkState(getContext() instanceof AlbumActionListener, null);
                ((AlbumActionListener) getContext()).addAlbumToQueue(getAlbum());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only the list header gets a subtitle: the album's track count formatted with a plural
     * resource, so trackCount 1 selects the singular form and 12 the plural, with the number also
     * passed as the format argument. It returns true for the header and false for every other
     * holder.
     */
    final class AlbumTrackSubtitleBinder implements MediaListAdapter.ItemFilter {
        @Override
        public boolean accept(@NonNull final BindingViewHolder<MediaItem, ? extends ViewDataBinding> vh,
                              @Nullable final IndexedValue<MediaItem> item) {
            if (vh instanceof MediaListAdapter.HeaderViewHolder) {
                final Album album = getAlbum();
                final Resources r = vh.itemView.getContext().getResources();
                final String subtitle = r.getQuantityString(
                        R.plurals.item_artist_subtitle_track_count,
                        album.trackCount,
                        album.trackCount);
                ((MediaListAdapter.HeaderViewHolder) vh).setTitle(subtitle);
                return true;
            }
            return false;
        }
    }

    final class AlbumTrackViewHolderFactory implements MediaListAdapter.ViewHolderFactory {
        @Override
        public BindingViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
            // Only view type 2 gets a TrackViewHolder from this factory; every other type returns
            // null.
            switch (viewType) {
                case 2:
                    return new TrackViewHolder(parent);
                default:
                    return null;
            }
        }
    }

    /**
     * Each DataSource joins PlaceholderPages.ofMarkerTwo() with a TrackOfAlbumQuery for the
     * album's id, using a new MediaQueries on the application instance.
     */
    final class AlbumTracksDataSourceFactory extends DataSource.Factory<Integer, IndexedValue<MediaItem>> {
        @NonNull
        @Override
        public DataSource<Integer, IndexedValue<MediaItem>> create() {
            final Album album = getAlbum();
            final MediaQueries queries = new MediaQueries(RiffPlayerApplication.getInstance());
            return new ConcatPageSource<>(PlaceholderPages.ofMarkerTwo(),
                    new TrackOfAlbumQuery<>(queries, album.id));
        }
    }

    final class WindowInsetsListener implements InsetsListener.InsetsCallback {

        @Override
        public void onApplyInsets(@NonNull final WindowInsetsCompat insets) {
            // Insets can arrive after the view is destroyed, when binding is null.
            if (binding != null) {
                binding.albumHeader.applyWindowInsets(insets);
            }
        }
    }

    /**
     * Uses the same host check as track clicks, but passes null as the starting track instead of a
     * Song.
     */
    private void onPlayClicked(final View view) {
        if (getContext() != null) {
            Preconditions.checkState(getContext() instanceof RiffPlayerActivity, null);
            ((RiffPlayerActivity) getContext()).playAlbumFrom(getAlbum(), null);
        }
    }
}

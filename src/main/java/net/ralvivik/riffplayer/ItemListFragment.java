/*
 * Lists the media library's artists, albums or songs, chosen by an int type stored in the
 * arguments: 0 for artists, 1 for albums in a three-column grid, 2 for songs. The fragment
 * registers with the event bus in onCreate and unregisters in onDestroy. Once the view exists,
 * each Stub event rebuilds the paged LiveData through reloadRows. Each new PagedList is submitted
 * to the adapter and also passed to showRows, which shows or hides the empty state. Track clicks
 * are accepted only for type 2 and play all tracks from the tapped song in the hosting
 * RiffPlayerActivity.
 */
package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.paging.PagedList;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import net.ralvivik.riffcommon.medialib.AllAlbumsQuery;
import net.ralvivik.riffcommon.medialib.AllArtistsQuery;
import net.ralvivik.riffcommon.medialib.AllSongsQuery;
import net.ralvivik.riffcommon.medialib.DataSourceAdapter;
import net.ralvivik.riffcommon.medialib.IndexedValue;
import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.app.base.SelectableListFragment;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.ui.ActivityActionListener;
import net.ralvivik.riffplayer.ui.FastScrollerViews;
import net.ralvivik.riffplayer.ui.adapter.BindingViewHolder;
import net.ralvivik.riffplayer.ui.adapter.GridDividerDecoration;
import net.ralvivik.riffplayer.ui.adapter.MediaListAdapter;
import net.ralvivik.riffplayer.ui.items.AlbumLargeViewHolder;
import net.ralvivik.riffstudio.databinding.TypeLevelBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.ViewUtils;

public final class ItemListFragment extends SelectableListFragment {
    /**
     * Bundle key for the list type, written by newInstance and read by getType.
     */
    private static final String ARG_TYPE = "ARG_TYPE";

    /**
     * Filled by ItemListFragmentInjector and needed by onCreate, which registers the fragment with
     * it.
     */
    @Inject EventBusHelper infra;

    private TypeLevelBinding binding;
    private MediaListAdapter adapter;
    /**
     * Replaced on each reloadRows call, after the previous instance's observers are removed.
     */
    private LiveData<PagedList<IndexedValue<MediaItem>>> pagedRows;

    public static ItemListFragment newInstance(final int type) {
        final ItemListFragment fragment = new ItemListFragment();
        final Bundle args = SelectableListFragment.createArguments(false);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void visit(@NonNull final AppComponent appComponent) {
        appComponent.inject(this);
    }

    private int getType() {
        // getInt returns 0 when no type was stored, which selects the artists list; missing
        // arguments throw NullPointerException.
        return Objects.requireNonNull(this.getArguments()).getInt(ARG_TYPE);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with unregister in onDestroy, so
        // events can arrive while no view exists.
        infra.register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final Context context = inflater.getContext();

        adapter = new MediaListAdapter(context);
        adapter.viewHolderFactory = new GridViewHolderFactory();
        // The state check fails for any list other than songs, and a detached fragment with no
        // context skips playback.
        adapter.listener = new ActivityActionListener(requireActivity()) {
            @Override
            public void onTrackClicked(final Song track) {
                Preconditions.checkState(ItemListFragment.this.getType() == 2, null);
                if (ItemListFragment.this.getContext() != null) {
                    Preconditions.checkState(ItemListFragment.this.getContext() instanceof RiffPlayerActivity, null);
                    ((RiffPlayerActivity) ItemListFragment.this.getContext()).playAllTracksFrom(track);
                }
            }
        };

        binding = TypeLevelBinding.inflate(inflater, container);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, calculateSpanCount()));
        binding.recyclerView.addItemDecoration(new GridDividerDecoration(context));
        setRecyclerView(binding.recyclerView);

        binding.fastScroller.setRecyclerView(binding.recyclerView);
        binding.fastScroller.setViewProvider(new FastScrollerViews.FastScrollerViewProvider());

        // Runs only after adapter is assigned, because reloadRows requires it.
        reloadRows();
        return binding.getRoot();
    }

    /**
     * For example, type 1 (albums) gives 3 columns, types 0, 2 and 3 give one, and any other value
     * throws IllegalArgumentException.
     */
    private int calculateSpanCount() {
        switch (getType()) {
            case 0:
            case 2:
            case 3:
                return 1;
            case 1:
                return 3;
            default:
                throw new IllegalArgumentException("invalid type");
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        infra.unregister(this);
    }

    @Subscribe
    public void onEvent(final Stub event) {
        // Events that arrive before the first onCreateView are ignored, since reloadRows needs the
        // adapter.
        if (binding != null && adapter != null) {
            reloadRows();
        }
    }

    private void reloadRows() {
        Preconditions.checkNotNull(adapter);
        // The old LiveData must stop feeding the adapter before the new one is observed; otherwise
        // both would keep submitting lists.
        if (pagedRows != null) {
            pagedRows.removeObservers(this);
            pagedRows = null;
        }
        final int type = getType();
        pagedRows = new android.arch.paging.LivePagedListBuilder<>(createDataSourceFactory(type)).build();
        // Both observers use the fragment as lifecycle owner: the adapter gets each list, and
        // showRows updates the empty state from that same list.
        pagedRows.observe(this, adapter::submitList);
        pagedRows.observe(this, this::showRows);
    }

    private void showRows(@Nullable PagedList rows) {
        Timber.d("rows - %s; isEmpty=%b; size=%d",
                rows != null ? "non-null" : "null", rows != null && rows.isEmpty(), rows != null ? rows.size() : 0);
        // A null list fails this check instead of being treated as empty.
        Preconditions.checkNotNull(rows);
        final boolean isEmpty = rows.isEmpty();
        // Skipped before the views exist; for non-empty rows the stub is hidden only if it was
        // ever inflated.
        if (binding != null && adapter != null) {
            if (isEmpty) {
                // the empty state is inflated from its stub on first use, later only shown again
                if (!binding.emptyStateViewStub.isInflated()) {
                    Objects.requireNonNull(binding.emptyStateViewStub.getViewStub()).inflate();
                } else {
                    ViewUtils.setVisibility(binding.emptyStateViewStub.getRoot(), View.VISIBLE);
                }
            } else if (binding.emptyStateViewStub.isInflated()) {
                ViewUtils.setVisibility(binding.emptyStateViewStub.getRoot(), View.GONE);
            }
        }
    }

    /**
     * Only types 0, 1 and 2 have a data source; any other value throws IllegalArgumentException.
     */
    private DataSource.Factory<Integer, IndexedValue<MediaItem>> createDataSourceFactory(final int type) {
        switch (type) {
            case 0:
                return new TypeZeroDataSourceFactory();
            case 1:
                return new TypeOneDataSourceFactory();
            case 2:
                return new TypeTwoDataSourceFactory();
            default:
                throw new IllegalArgumentException("invalid type");
        }
    }

    /**
     * Each of these factories builds a new DataSource on every create call, wrapping an all-items
     * query over a new MediaQueries on the application instance with DataSourceAdapter.
     */
    final class TypeZeroDataSourceFactory extends DataSource.Factory<Integer, IndexedValue<MediaItem>> {
        @NonNull
        @Override
        public DataSource<Integer, IndexedValue<MediaItem>> create() {
            return DataSourceAdapter.of(
                    new AllArtistsQuery(new MediaQueries(RiffPlayerApplication.getInstance())));
        }
    }

    final class TypeOneDataSourceFactory extends DataSource.Factory<Integer, IndexedValue<MediaItem>> {
        @NonNull
        @Override
        public DataSource<Integer, IndexedValue<MediaItem>> create() {
            return DataSourceAdapter.of(
                    new AllAlbumsQuery(new MediaQueries(RiffPlayerApplication.getInstance())));
        }
    }

    final class TypeTwoDataSourceFactory extends DataSource.Factory<Integer, IndexedValue<MediaItem>> {
        @NonNull
        @Override
        public DataSource<Integer, IndexedValue<MediaItem>> create() {
            return DataSourceAdapter.of(
                    new AllSongsQuery(new MediaQueries(RiffPlayerApplication.getInstance())));
        }
    }

    final class GridViewHolderFactory implements MediaListAdapter.ViewHolderFactory {
        @Override
        public BindingViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
            // Only view type 1 gets an AlbumLargeViewHolder here; every other type returns null.
            switch (viewType) {
                case 1:
                    return new AlbumLargeViewHolder(parent, true, false, false);
                default:
                    return null;
            }
        }
    }
}

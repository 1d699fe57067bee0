/*
 * Shows one artist: a header with its metadata above a paged grid that holds an album-count title,
 * the artist's albums, a track-count title and the artist's tracks. onCreate builds the paged
 * LiveData once from ArtistDataSourceFactory. onCreateView inflates the binding, wires the
 * adapter, toolbar and insets listener, and observes that LiveData with the fragment as owner. The
 * artist Playlist travels in the arguments set by newInstance and is reread at each use. Taps and
 * the play button need a RiffPlayerActivity host, and menu actions need an ArtistActionListener
 * host.
 */
package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import net.ralvivik.riffcommon.medialib.AlbumsOfArtistIdQuery;
import net.ralvivik.riffcommon.medialib.ConcatPageSource;
import net.ralvivik.riffcommon.medialib.IndexedValue;
import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.PlaceholderPages;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.medialib.TracksOfArtistQuery;
import net.ralvivik.riffplayer.app.base.BaseActivity;
import net.ralvivik.riffplayer.app.base.SelectableListFragment;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.ui.ActivityActionListener;
import net.ralvivik.riffplayer.ui.InsetsListener;
import net.ralvivik.riffplayer.ui.adapter.BindingViewHolder;
import net.ralvivik.riffplayer.ui.adapter.GridDividerDecoration;
import net.ralvivik.riffplayer.ui.adapter.GridLayoutFactory;
import net.ralvivik.riffplayer.ui.adapter.MediaListAdapter;
import net.ralvivik.riffplayer.ui.items.AlbumLargeViewHolder;
import net.ralvivik.riffplayer.ui.items.TrackSimpleViewHolder;
import net.ralvivik.riffstudio.databinding.ArtistFragmentBinding;
import net.ralvivik.riffstudio.shared.Preconditions;

/**
 * Shows read-only Artist info and Albums by the same Artist
 */
public final class ArtistFragment extends SelectableListFragment {
	/**
	 * Null outside the view's lifetime: set in the view method and cleared in onDestroyView(), so every
	 * callback checks it before use.
	 */
	private ArtistFragmentBinding binding;
	/**
	 * Built once in onCreate, so a recreated view reuses the same paged data and only observes it
	 * again.
	 */
	private LiveData<android.arch.paging.PagedList<IndexedValue<MediaItem>>> artistPages;

	/**
	 * The framework recreates fragments through this constructor, so the artist has to come from
	 * the arguments set in newInstance.
	 */
	public ArtistFragment() {}

	/**
	 * Passes window insets to the header only while a view exists; it is registered in the view
	 * method and removed again in onDestroyView().
	 */
	final class ArtistInsetsListener implements InsetsListener.InsetsCallback {
		@Override
		public void onApplyInsets(android.support.v4.view.WindowInsetsCompat windowInsets) {
			if (binding != null) binding.artistHeader.applyWindowInsets(windowInsets);
		}
	}

	/**
	 * Kept as one instance so that onDestroyView removes the same object that onCreateView added.
	 */
	private final InsetsListener.InsetsCallback insetsListener = new ArtistInsetsListener();

	public static ArtistFragment newInstance(final Playlist metadata) {
		final ArtistFragment fragment = new ArtistFragment();
		final Bundle args = createArguments(true);
		// The key must match the one getArtistMetadata reads back.
		args.putParcelable("ARG_ARTIST_METADATA", metadata);
		fragment.setArguments(args);
		return fragment;
	}

	private Playlist getArtistMetadata() {
		// Throws NullPointerException when there are no arguments or no artist under the key, so
		// the fragment must be created through newInstance.
		return Objects.requireNonNull(Objects.requireNonNull(getArguments()).getParcelable("ARG_ARTIST_METADATA"));
	}

	@Override
	public final void visit(final AppComponent component) {
		// The app component fills this fragment's injected fields.
		component.inject(this);
	}

	/**
	 * Each create() call returns a new source that joins four page sources in fixed order: marker
	 * one, albums, marker two, tracks. ArtistSubtitleBinder turns the two marker rows into section
	 * titles. Reordering them here reorders the list.
	 */
	final class ArtistDataSourceFactory extends android.arch.paging.DataSource.Factory<Integer, IndexedValue<MediaItem>> {
		@Override
		public android.arch.paging.DataSource<Integer, IndexedValue<MediaItem>> create() {
			final Playlist metadata = getArtistMetadata();
			final MediaQueries mediaQueries = new MediaQueries(RiffPlayerApplication.getInstance());
			return new ConcatPageSource<>(
					PlaceholderPages.ofMarkerOne(),
					new AlbumsOfArtistIdQuery<>(mediaQueries, metadata.id),
					PlaceholderPages.ofMarkerTwo(),
					new TracksOfArtistQuery<>(mediaQueries, metadata.id)
			);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView, so the data outlives view recreation.
		artistPages = new android.arch.paging.LivePagedListBuilder<>(new ArtistDataSourceFactory()).build();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Timber.d("onCreateView - this=%s", this);

		final Context context = inflater.getContext();
		// The enter transition waits for the header image; setBaseColor starts it once the header
		// reports its base color.
		this.postponeEnterTransition();

		this.binding = ArtistFragmentBinding.inflate(inflater, container);
		binding.playNowButton.setupShowWhenExpanded(binding.artistHeader);
		// setBaseColor also tints the play button with that color.
		binding.artistHeader.setOnBitmapBaseColorAppliedListener(this::setBaseColor);
		binding.artistHeader.setMetadata(getArtistMetadata());
		binding.playNowButton.setOnClickListener(this::onFabClicked);
		this.setSelectionView(binding.artistHeader);

		final MediaListAdapter adapter = new MediaListAdapter(context);
		// This factory only knows view types 1 (albums) and 2 (tracks).
		adapter.viewHolderFactory = new ArtistItemViewHolderFactory();
		// Supplies the titles of the two marker rows, with the album and track counts.
		adapter.filter = new ArtistSubtitleBinder();
		adapter.listener = new ActivityActionListener(requireActivity()) {
			@Override
			public void onTrackClicked(Song track) {
				// Taps are ignored while getContext() returns null; otherwise getContext() must be a
				// RiffPlayerActivity or checkState fails.
				if (ArtistFragment.this.getContext() != null) {
					Preconditions.checkState(ArtistFragment.this.getContext() instanceof RiffPlayerActivity, null);
					((RiffPlayerActivity) ArtistFragment.this.getContext()).playArtistFrom(getArtistMetadata(), track);
				}
			}
		};
		// The grid layout manager is built from the adapter, so the adapter must be set up first.
		binding.recyclerView.setAdapter(adapter);
		binding.recyclerView.setLayoutManager(GridLayoutFactory.createLayoutManager(context, adapter));
		binding.recyclerView.addItemDecoration(new GridDividerDecoration(context));
		this.setRecyclerView(binding.recyclerView);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called.
		this.setHasOptionsMenu(true);

		// Set up Toolbar and ActionBar
		Preconditions.checkNotNull(binding);
		// requireNonNull throws if getActivity() returns null, and the cast fails unless getActivity() is a
		// BaseActivity.
		final BaseActivity activity = (BaseActivity) Objects.requireNonNull(this.getActivity());
		// The header's toolbar becomes the action bar, so the ActionBar read next is not null, and
		// requireNonNull checks this.
		activity.setSupportActionBar(binding.artistHeader.getToolbar());
		final android.support.v7.app.ActionBar ab = activity.getDelegate().getSupportActionBar();
		Objects.requireNonNull(ab).setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);

		// The data binding when ready
		Preconditions.checkNotNull(artistPages);
		// The fragment, not the view, is the owner, and it outlives each view. Removing old
		// observers stops an earlier view's adapter from still receiving lists and stops observers
		// from piling up.
		artistPages.removeObservers(this);
		artistPages.observe(this, adapter::submitList);

		// Registered only under this instanceof test, and onDestroyView() removes it under the same test, so
		// add and remove stay paired.
		if (this.getActivity() instanceof InsetsListener) ((InsetsListener) this.getActivity()).addListener(insetsListener);
		return binding.getRoot();
	}

	/**
	 * The header callback may arrive after onDestroyView, hence the binding check. The postponed
	 * transition is started either way.
	 */
	private void setBaseColor(int color) {
		if (binding != null) binding.playNowButton.setBaseColor(color);
		this.startPostponedEnterTransition();
	}

	@Override
	public void onDestroyView() {
		// Once binding is cleared, the insets listener and setBaseColor do nothing if they are
		// called late.
		super.onDestroyView();
		if (this.getActivity() instanceof InsetsListener) ((InsetsListener) this.getActivity()).removeListener(insetsListener);
		binding = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.artist_fragment_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two artist actions and leaves any other item to the superclass.
		switch (item.getItemId()) {
			case R.id.action_play_all_tracks:
				// Both menu actions require getContext() to implement ArtistActionListener; otherwise
				// checkState fails.
				Preconditions.checkState(this.getContext() instanceof ArtistActionListener, null);
				((ArtistActionListener) this.getContext()).playAll(getArtistMetadata());
				return true;
			case R.id.action_add_all_tracks_to_queue:
				Preconditions.checkState(this.getContext() instanceof ArtistActionListener, null);
				((ArtistActionListener) this.getContext()).addAllToQueue(getArtistMetadata());
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Passes null as the starting track, where onTrackClicked passes the tapped track.
	 */
	private void onFabClicked(View view) {
		if (getContext() != null) {
			Preconditions.checkState(getContext() instanceof RiffPlayerActivity, null);
			((RiffPlayerActivity) getContext()).playArtistFrom(getArtistMetadata(), null);
		}
	}

	final class ArtistItemViewHolderFactory implements MediaListAdapter.ViewHolderFactory {
		@Override
		public BindingViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
			// Returns null for any view type other than 1 or 2.
			if (viewType == 1) {
				return new AlbumLargeViewHolder(parent, false, true, true);
			} else if (viewType == 2) {
				return new TrackSimpleViewHolder(parent, 2);
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns true only when it set a title: a header holder showing marker one or marker two. Any
	 * other holder or value returns false.
	 */
	final class ArtistSubtitleBinder implements MediaListAdapter.ItemFilter {
		@Override
		public boolean accept(BindingViewHolder<MediaItem, ? extends ViewDataBinding> itemViewHolder, IndexedValue<MediaItem> mediaItem) {
			if (itemViewHolder instanceof MediaListAdapter.HeaderViewHolder) {
				final Playlist artistMetadata = getArtistMetadata();
				final Context context = itemViewHolder.itemView.getContext();
				// Example: with albumCount 3, the album-count plural is picked for quantity 3 and
				// 3 is formatted into it. Marker two does the same with trackCount.
				if (mediaItem.value.equals(PlaceholderPages.MARKER_ONE)) {
					((MediaListAdapter.HeaderViewHolder) itemViewHolder).setTitle(
							context.getResources().getQuantityString(
									R.plurals.item_artist_subtitle_album_count,
									artistMetadata.albumCount,
									artistMetadata.albumCount
							));
					return true;
				} else if (mediaItem.value.equals(PlaceholderPages.MARKER_TWO)) {
					((MediaListAdapter.HeaderViewHolder) itemViewHolder).setTitle(
							context.getResources().getQuantityString(
									R.plurals.item_artist_subtitle_track_count,
									artistMetadata.trackCount,
									artistMetadata.trackCount
							));
					return true;
				}
			}
			return false;
		}
	}
}

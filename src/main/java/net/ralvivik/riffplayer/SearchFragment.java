/*
 * Search screen that saves its query text in SharedPreferences and shows a paged list of artists,
 * albums and songs matching it. onCreate builds an initial result LiveData from the last saved
 * query; onCreateView replaces it through observeSearch and rebuilds it on every text change, each
 * time from a SearchDataSourceFactory that chains three sections. Each new list is submitted to
 * MediaListAdapter, which scrolls to the top and toggles the no-results view. A track click asks
 * the host RiffPlayerActivity to play the search results from that track, and the keyboard is
 * shown in onStart and hidden in onStop.
 */
package net.ralvivik.riffplayer;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.Objects;

import net.ralvivik.riffcommon.medialib.ArtistSearchQuery;
import net.ralvivik.riffcommon.medialib.AlbumSearchQuery;
import net.ralvivik.riffcommon.medialib.ConcatPageSource;
import net.ralvivik.riffcommon.medialib.HeaderPage;
import net.ralvivik.riffcommon.medialib.IndexedValue;
import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.PlaceholderPages;
import net.ralvivik.riffcommon.medialib.SongSearchQuery;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.app.base.SelectableListFragment;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.ui.ActivityActionListener;
import net.ralvivik.riffplayer.ui.InsetsListener;
import net.ralvivik.riffplayer.ui.adapter.BindingViewHolder;
import net.ralvivik.riffplayer.ui.adapter.GridDividerDecoration;
import net.ralvivik.riffplayer.ui.adapter.GridLayoutFactory;
import net.ralvivik.riffplayer.ui.adapter.MediaListAdapter;
import net.ralvivik.riffplayer.ui.items.AlbumLargeViewHolder;
import net.ralvivik.riffstudio.databinding.SearchFragmentBinding;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.ViewUtils;
import net.ralvivik.riffstudio.shared.text.SimpleTextWatcher;

public final class SearchFragment extends SelectableListFragment {

    public static SearchFragment newInstance(){
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(createArguments(true));
        return fragment;
    }

    @Override
    public final void visit(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Sets the top padding of notAToolbar to the system window top inset while a view exists.
     */
    private final InsetsListener.InsetsCallback insetsListener = new PaddingInsetsListener();
    private SearchFragmentBinding binding;
    /**
     * Holds the last query under PREF_LAST_SEARCH_QUERY. It is assigned in onCreate, and
     * lastQuery() requires it.
     */
    private SharedPreferences prefs;

    /**
     * Replaced on each observeSearch call after its observers are removed, so only one result list
     * feeds the adapter at a time.
     */
    private LiveData<android.arch.paging.PagedList<IndexedValue<MediaItem>>> searchResults;


    @Override public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // prefs must be assigned before lastQuery() is called on the next line, or its null check
        // fails.
        prefs = RiffPlayerApplication.getComponent2().getPrefsProvider().getPrefs("SearchFragment");
        searchResults = new android.arch.paging.LivePagedListBuilder<>(
                new SearchDataSourceFactory(lastQuery()))
                .build();
    }

    @Override public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState){
        Context context = inflater.getContext();
        binding = SearchFragmentBinding.inflate(inflater, container);
        binding.backButton.setOnClickListener(this::onSearchClicked);

        MediaListAdapter adapter = new MediaListAdapter(context) {
            @Override public final void onCurrentListChanged(android.arch.paging.PagedList<IndexedValue<MediaItem>> pagedList) {
                if (binding != null) {
                    //Scroll to top
                    binding.recyclerView.scrollToPosition(0);

                    // The no-results view shows when the new list is null or empty, and otherwise
                    // becomes INVISIBLE, not GONE.
                    ViewUtils.setVisibility(binding.noResultsView, pagedList != null && !pagedList.isEmpty() ?
                            View.INVISIBLE : View.VISIBLE);
                }
            }
        };
        adapter.viewHolderFactory = new ViewHolderFactory();
        adapter.listener = new ActivityActionListener(requireActivity()) {
            @Override
            public final void onTrackClicked(Song track) {
                // A click after detach, when getContext() returns null, is ignored. checkState
                // requires the host to be a RiffPlayerActivity before the cast.
                if (SearchFragment.this.getContext() != null) {
                    Preconditions.checkState(SearchFragment.this.getContext() instanceof RiffPlayerActivity, null);
                    RiffPlayerActivity a = (RiffPlayerActivity) SearchFragment.this.getContext();
                    // lastQuery() matches the current text because every text change is saved
                    // before the results are rebuilt.
                    a.playSearchResultsFrom(lastQuery(), track);
                }
            }
        };

        Preconditions.checkNotNull(binding);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(GridLayoutFactory.createLayoutManager(context, adapter));
        binding.recyclerView.addItemDecoration(new GridDividerDecoration(context));
        setRecyclerView(binding.recyclerView);

        // With no item animator, a new result list replaces the old one without change animations.
        binding.recyclerView.setItemAnimator(null);

        // The saved query is restored before the watcher is added, so restoring it neither saves
        // it again nor starts a search; selectAll makes typing replace it.
        binding.searchInput.setText(lastQuery());
        binding.searchInput.selectAll();
        binding.searchInput.addTextChangedListener(new SimpleTextWatcher() {
            // Runs on every edit. For example, typing "ab" saves and searches "a", then "ab", and
            // rebuilding the results each time drops the previous list's observer.
            @Override public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (binding == null) return;
                String query = sequence.toString();

                Preconditions.checkNotNull(prefs);
                prefs.edit().putString(PREF_LAST_SEARCH_QUERY, query).apply();
                observeSearch(query, adapter);
                binding.clearButton.setVisibility(TextUtils.isEmpty(binding.searchInput.getText()) ?
                        View.GONE : View.VISIBLE);
            }
        });
        binding.clearButton.setOnClickListener(this::clearQuery);
        binding.clearButton.setVisibility(TextUtils.isEmpty(binding.searchInput.getText()) ?
                View.GONE : View.VISIBLE);

        // Starts the first search, since setText ran before the watcher existed.
        observeSearch(lastQuery(), adapter);

        if (getActivity() instanceof InsetsListener)
            ((InsetsListener) getActivity()).addListener(insetsListener);

        return binding.getRoot();
    }

    private void onSearchClicked(View view) {
        handleBack();
    }

    private void clearQuery(View v){
        // Setting empty text fires the watcher, which saves "" and searches with it.
        binding.searchInput.setText("");
    }

    /**
     * Called on every text change and once from onCreateView. The previous searchResults is passed
     * to a(this) before it is replaced, so the source built in onCreate(Bundle) is swapped out on the
     * first call.
     */
    private void observeSearch(String query, MediaListAdapter adapter) {
        if (searchResults != null) searchResults.removeObservers(this);
        searchResults = createResults(query);
        // The fragment itself is the lifecycle owner here, so the removal on the next call is what
        // detaches the previous list.
        searchResults.observe(this, adapter::submitList);
    }


    private static final String PREF_LAST_SEARCH_QUERY = "PREF_LAST_SEARCH_QUERY";

    private String lastQuery(){
        Preconditions.checkNotNull(prefs);
        // Returns an empty string when no query has been saved yet.
        return prefs.getString(PREF_LAST_SEARCH_QUERY, "");
    }


    private LiveData<android.arch.paging.PagedList<IndexedValue<MediaItem>>> createResults(String query){
        return new android.arch.paging.LivePagedListBuilder<>(
                new SearchDataSourceFactory(query)).build();
    }


    @Override public final void onStart(){
        super.onStart();
        Preconditions.checkNotNull(binding);
        // Posting defers the focus and keyboard request until the view's message queue runs it.
        binding.getRoot().post(this::showKeyboard);
    }

    @Override public final void onStop(){
        super.onStop();
        Preconditions.checkNotNull(binding);
        // Hides the keyboard using the root view's window token.
        Objects.requireNonNull((InputMethodManager)
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
    }

    private void showKeyboard(){
        binding.searchInput.requestFocus();
        Objects.requireNonNull((InputMethodManager)
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(binding.searchInput, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * super.handleBack gets the first chance to handle the back press. This returns false when getFragmentManager()
     * is null or fm.getBackStackEntryCount() is 0.
     */
    @Override public final boolean handleBack(){
        if (super.handleBack()) return true;

        android.support.v4.app.FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0){
            // Pops only one back stack entry for each back press.
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @Override public final void onDestroyView(){
        super.onDestroyView();
        if (getActivity() instanceof InsetsListener) ((InsetsListener) getActivity())
                .removeListener(insetsListener);
        // Text watcher and adapter callbacks check binding, so later events do nothing.
        binding = null;
    }

    final class ViewHolderFactory implements MediaListAdapter.ViewHolderFactory {

        @Override
        public final BindingViewHolder createViewHolder(ViewGroup parent, int type) {
            // View type 1 gets an AlbumLargeViewHolder, and every other type returns null from
            // this factory.
            if (type == 1){
                return new AlbumLargeViewHolder(parent,true, false, false);
            }
            return null;
        }
    }


    /**
     * Fixes one query per factory, so a new query needs a new factory, which is why observeSearch
     * builds new results. Each create() makes a fresh MediaQueries and a ConcatPageSource of three
     * sections in this order: artists, albums, songs. Each section is headed by its own marker.
     */
    final class SearchDataSourceFactory extends android.arch.paging.DataSource.Factory<Integer, IndexedValue<MediaItem>> {

        private final String query;

        public SearchDataSourceFactory(String query) {
            this.query = query;
        }

        @Override
        public final android.arch.paging.DataSource<Integer, IndexedValue<MediaItem>> create() {
            MediaQueries q = new MediaQueries(RiffPlayerApplication.getInstance2());
            return new ConcatPageSource<>(
                    new HeaderPage<>(PlaceholderPages.MARKER_ZERO,
                            new ArtistSearchQuery<>(q, query)),
                    new HeaderPage<>(PlaceholderPages.MARKER_ONE,
                            new AlbumSearchQuery<>(q, query)),
                    new HeaderPage<>(PlaceholderPages.MARKER_TWO,
                            new SongSearchQuery<>(q, query)));
        }
    }


    final class PaddingInsetsListener implements InsetsListener.InsetsCallback {

        /**
         * Only the top padding follows the inset; the left, right and bottom padding are set to 0.
         */
        @Override public final void onApplyInsets(android.support.v4.view.WindowInsetsCompat insets) {
            if (binding != null) binding.notAToolbar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        }
    }
}

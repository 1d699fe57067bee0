/*
 * Screen that searches the device's audio and returns the chosen song to its caller. The query
 * lives in preferences: it is restored into the input on start and saved on every edit. Each
 * change swaps the observed LiveData of paged results for one built from the new query. Results
 * load only once storage read permission is held; a tap returns the song's URI and Song object
 * with RESULT_OK, while back or a refused permission returns RESULT_CANCELED.
 */
package net.ralvivik.riffstudio.picker;

import timber.log.Timber;
import android.Manifest;
import android.app.Activity;
import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import net.ralvivik.riffcommon.app.BaseActivity;
import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.component.AppComponent;
import net.ralvivik.riffcommon.medialib.DataSourceAdapter;
import net.ralvivik.riffcommon.medialib.IndexedValue;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.SearchQuery;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.ActivityPickerBinding;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.shared.RecyclerDecorations;
import net.ralvivik.riffstudio.shared.text.SimpleTextWatcher;
import net.ralvivik.riffstudio.shared.ui2.ViewLocker;

public class PickerActivity extends BaseActivity<AppComponent> {

    private ActivityPickerBinding binding;
    private SharedPreferences prefs;
    private AudioResultAdapter resultsAdapter;
    private LiveData<PagedList<IndexedValue<Song>>> searchResults;

    @Override
    public final AppComponent createComponent() {
        return BaseApplication.getComponent();
    }

    @Override
    public final void injectComponent(AppComponent component) {
        component.injectPlaybackController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences under the PICKER_ACTIVITY name hold the last search text between launches.
        prefs = BaseApplication.getComponent()
                .getPrefsProvider().getPrefs("PICKER_ACTIVITY");
        binding = ActivityPickerBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        resultsAdapter = new AudioResultAdapter(this);
        resultsAdapter.listener = this::onResultTapped;
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(resultsAdapter);
        binding.list.addItemDecoration(RecyclerDecorations.createDivider(this));

        binding.searchInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
                VectorDrawableCompat.create(getResources(), R.drawable.ic_search, getTheme()),
                null,
                null,
                null);

        // Zero durations make result updates appear at once, without animation. The cast throws
        // ClassCastException if the list's animator is not a DefaultItemAnimator.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) binding.list.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);

        binding.closeButton.setOnClickListener(this::onBackClicked);

        // The saved text is set before the watcher is attached, so restoring it neither saves
        // again nor builds results. Selecting all of it lets the first keystroke replace it.
        binding.searchInput.setText(getSavedQuery());
        binding.searchInput.selectAll();
        binding.searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString();
                prefs.edit()
                        .putString("LAST_SEARCH_QUERY", query)
                        .apply();
                binding.confirmButton.setVisibility(TextUtils.isEmpty(binding.searchInput.getText())
                            ? View.GONE : View.VISIBLE);
                // searchResults stays null until permission is held. Edits made before that only
                // update the saved query, which observeSearchResults later reads, so the latest
                // text is still used.
                if (searchResults != null) {
                    // replace the observed results with the ones of the new query
                    searchResults.removeObservers(PickerActivity.this);
                    searchResults = createSearchResults(query);
                    searchResults.observe(
                        PickerActivity.this,
                        resultsAdapter::submitList);
                }
            }
        });
        // The button clears the input. The empty text reaches the watcher, which saves an empty
        // query, hides the button and, when results are being observed, rebuilds them for that
        // query.
        binding.confirmButton.setOnClickListener(v -> onClearClicked(v));
        binding.confirmButton.setVisibility(TextUtils.isEmpty(binding.searchInput.getText())
                ? View.GONE : View.VISIBLE);

        if (!hasStoragePermission()) {
            Timber.i("initSearch - permission.READ_EXTERNAL_STORAGE not available, requesting");
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    7583);
        } else {
            observeSearchResults();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onClearClicked(@SuppressWarnings("unused") View view) {
        binding.searchInput.setText("");
    }

    private String getSavedQuery() {
        return prefs.getString("LAST_SEARCH_QUERY", "");
    }

    private void observeSearchResults() {
        // Reads the stored query rather than the input; the two match because every edit is saved.
        searchResults = createSearchResults(getSavedQuery());
        searchResults
                .observe(this, resultsAdapter::submitList);
    }

    private LiveData<PagedList<IndexedValue<Song>>> createSearchResults(String query) {
        // Each call yields a new LiveData, so callers must remove observers from the old one
        // before replacing it, as the text watcher does.
        return new LivePagedListBuilder<>(
                new SearchDataSourceFactory(query))
                .build();
    }

    private boolean hasStoragePermission() {
        // Any state other than PERMISSION_DENIED counts as held, which is the same as a check for
        // PERMISSION_GRANTED.
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // An empty permissions array means the request was interrupted, so nothing is done. The
        // request code is not checked, and the permission is read again instead of using
        // grantResults.
        if (permissions.length == 0) {
            return;
        }
        if (hasStoragePermission()) {
            observeSearchResults();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void onResultTapped(Song song) {
        // returnResult is scheduled only when lock returns true, and it unlocks the list after
        // finishing the activity.
        if (ViewLocker.lock(binding.list)) {
            ViewLocker.runDelayedIfLocked(binding.list,
                    () -> returnResult(song));
        }
    }

    private void returnResult(Song resultSong) {
        Intent resultIntent = new Intent();
        // The caller gets the song's URI as the intent data and the whole Song under AUDIO_RESULT.
        resultIntent.setData(resultSong.uri);
        resultIntent.putExtra("AUDIO_RESULT", resultSong);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        ViewLocker.unlock(binding.list);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed(), which finishes the activity, so back
        // reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    final class SearchDataSourceFactory
            extends DataSource.Factory<Integer, IndexedValue<Song>> {
        private final String query;
        public SearchDataSourceFactory(String query) {
            this.query = query;
        }
        @Override
        public final DataSource<Integer, IndexedValue<Song>> create() {
            // The paging library calls create() for each new data source, such as after
            // invalidation; every one runs the same fixed query.
            return DataSourceAdapter.of(new SearchQuery(
                    new MediaQueries(RiffApplication.instance()), query));
        }
    }
}

/*
 * Lists setlists in a two-column grid and marks the playing one using sticky playback events. It
 * also offers a single-item action mode for renaming or deleting a setlist. onCreate opens the
 * Realm and feeds the results through a LiveData, which gives them to the adapter on the first
 * delivery. Each later delivery or playback event recomputes the playing position for the
 * SelectionDecorator. A long press starts the action mode and selects an item, and taps while it
 * is active switch or clear that selection. Dialogs run in the child fragment manager, and their
 * result callbacks are set in onAttachFragment.
 */
package net.ralvivik.riffstudio.main.master;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import timber.log.Timber;
import io.realm.RealmResults;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.BookmarkCountWatcher;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.livedata.RealmResultsLiveData;
import net.ralvivik.riffstudio.databinding.FragmentMasterBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.BaseFragment;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.main.master.a.CreateSetlistDialog;
import net.ralvivik.riffstudio.main.master.a.DeleteSetlistDialog;
import net.ralvivik.riffstudio.main.master.a.RenameSetlistDialog;
import net.ralvivik.riffstudio.main.master.ui.SelectionDecorator;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.profeatures.ProFeaturesActivity;
import net.ralvivik.riffstudio.shared.AlternatingSpacingDecoration;
import net.ralvivik.riffstudio.shared.GestureTouchListener;
import net.ralvivik.riffstudio.shared.RecyclerDecorations;

import org.greenrobot.eventbus.Subscribe;

/**
 * Show the list of setlists.
 */
public final class SetlistMasterFragment extends BaseFragment
		implements BookmarkCountWatcher.CountListener, SetlistSelectionListener{

	@Inject EventBusHelper eventBusHelper;
	@Inject SetlistRepository setlistSource;
	@Inject BookmarkCountWatcher presenter;
	/**
	 * Used here only to check whether the multiple-setlists feature is owned before a setlist is
	 * created.
	 */
	@Inject FeatureManager eventScheduler;

	private SetlistMasterAdapter adapter;
	private FragmentMasterBinding binding;
	private ActionMode actionMode;

	/**
	 * Its value is read by refreshSelection and getSetlistAt, and both of them do nothing or
	 * return null while it is unset.
	 */
	private final RealmResultsLiveData<BasicSetlist> setlistResults = new RealmResultsLiveData<>();
	/**
	 * Uuid of the playing setlist from the last playback event, or null. It is kept here because
	 * the event can arrive before onCreateView has created the adapter.
	 */
	private String selectedName;
	private SelectionDecorator selectionDecorator;


public static SetlistMasterFragment newInstance() {
	return new SetlistMasterFragment();
}

// =============================================================================================
// INJECTION & LIFECYCLE
// =============================================================================================

@Override public void inject(AppComponent appComponent) {
	appComponent.inject(this);
}

@Override public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Opened before the first query. onDestroy() closes it again in reverse order of setup.
	setlistSource.openRealm();
	eventBusHelper.register(this);
	presenter.observe(setlistSource, this);
	// LiveData
	setlistResults.observe(this, results -> onSetlistsChanged(results));
	setlistResults.setResults(setlistSource.getBasicSetlists());
}

private void onSetlistsChanged(RealmResults<BasicSetlist> setlists) {
	// The adapter is given data only on the first delivery; later deliveries only recompute the
	// playing position.
	if (!adapter.isDataLoaded()) {
		adapter.setData(setlists);
	}
	refreshSelection();
}

@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	binding = FragmentMasterBinding.inflate(inflater, container);

	int verticalSpacing = requireContext().getResources().getDimensionPixelSize(
		R.dimen.setlist_recycler_view_extra_spacing);
	// List setup
	adapter = new SetlistMasterAdapter(getContext(), this);
	// Passes on a playing uuid that may have come from a sticky event before the view existed.
	adapter.setSelectedName(selectedName);
	GridLayoutManager lm = new GridLayoutManager(getContext(), 2);
	binding.recyclerView.setLayoutManager(lm);
	binding.recyclerView.setAdapter(adapter);
	binding.recyclerView.addOnItemTouchListener(new GestureTouchListener(getContext(), new SetlistGestureListener()));
	binding.recyclerView.addItemDecoration(new AlternatingSpacingDecoration());
	binding.recyclerView.setItemAnimator(RecyclerDecorations.createNoChangeAnimator());

	selectionDecorator = new SelectionDecorator(getContext(), binding.recyclerView);
	binding.recyclerView.addItemDecoration(selectionDecorator);

	// Add some extra spacing to the top row of items
	binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
		@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int itemNum = parent.getChildAdapterPosition(view);
			// In the two-column grid, positions 0 and 1 form the first row, so only they get the
			// extra top space.
			outRect.set(0, itemNum <= 1 ? verticalSpacing : 0, 0, 0);
		}
	});

	// Load previous instance state
	if (savedInstanceState != null && getActivity() != null) {
		adapter.restoreState(savedInstanceState.getParcelable(STATE_MASTER_ADAPTER));
		boolean actionModeActive = savedInstanceState.getBoolean(STATE_ACTION_MODE);
		if (actionModeActive) {
			actionMode = getActivity().startActionMode(new SetlistActionModeCallback());
			updateActionModeTitle();
		}
	}

	return binding.getRoot();
}

private static final String STATE_MASTER_ADAPTER = "STATE_MASTER_ADAPTER";
private static final String STATE_ACTION_MODE = "STATE_ACTION_MODE";

@Override public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putParcelable(STATE_MASTER_ADAPTER,
		adapter != null ? adapter.selection.saveState() : null);
	// Only whether the action mode was active is saved; its title is rebuilt from a string
	// resource.
	outState.putBoolean(STATE_ACTION_MODE, actionMode != null);
}

@Override public void onDestroy() {
	super.onDestroy();
	presenter.close();
	eventBusHelper.unregister(this);
	setlistSource.closeRealm();
}

// =============================================================================================
// UI/EVENTS
// =============================================================================================

@Override public boolean onOptionsItemSelected(MenuItem item) {
	final int id = item.getItemId();
	if (id == R.id.action_create_setlist) {
		if (isAdded()) {
			// Pro check
			if (!eventScheduler.isOwned(StoreFeatures.Feature.MULTIPLE_SETLISTS)) {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					ProFeaturesActivity.start((MainActivity)activity, StoreFeatures.Feature.MULTIPLE_SETLISTS);
				}
			} else {
				CreateSetlistDialog.newInstance().show(getChildFragmentManager(), DIALOG_ID_CREATE_SETLIST);
			}
		}
		// The item counts as handled even when the fragment is not added and nothing opens.
		return true;
	}
	return super.onOptionsItemSelected(item);
}

/**
 * Sticky, so the last posted state is delivered on registration in onCreate, before the adapter
 * exists, which is why adapter is null-checked below.
 */
@Subscribe(sticky = true)
public void onEvent(PlaybackState setlist){
	// The setlist currently being played has changed, update the UI
	String name = setlist.playlist != null ? setlist.playlist.getUuid() : null;
	// An unchanged playing setlist does nothing, including when both values are null.
	if (Objects.equals(name, selectedName)) {
		return;
	}
	selectedName = name;
	if (adapter != null) {
		adapter.setSelectedName(selectedName);
	}
	refreshSelection();
}

@Override public void onQueryChanged(@Nullable String query) {
	// Picks are ignored while the action mode is active and are only passed on when the host is a
	// MainActivity.
	if (actionMode == null) {
		if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).showSetlist(query);
		}
	}
}

private void refreshSelection() {
	RealmResults<BasicSetlist> db = this.setlistResults.getValue();
	if (db != null) {
		int playingPosition = -1;
		// The loop has no break, so the last matching setlist wins; playingPosition stays -1 when
		// none matches or selectedName is null.
		for (BasicSetlist setlist : db) {
			if (setlist.getUuid().equals(selectedName)) {
				playingPosition = db.indexOf(setlist);
			}
		}
		selectionDecorator.setPlayingPosition(playingPosition);
	}
}

private void finishActionMode() {
	if (actionMode != null) {
		actionMode.finish();
	}
}

private void updateActionModeTitle() {
	if (actionMode != null) {
		// The title is a fixed string, because at most one setlist can be selected.
		String title = requireContext().getResources().getString(R.string.master_single_setlist_selected);
		actionMode.setTitle(title);
	}
}

/**
 * invalidate runs onPrepareActionMode again, so the delete item's visibility follows the new
 * count.
 */
@Override public void onCountChanged() {
	if (actionMode != null) {
		actionMode.invalidate();
	}
}

// =============================================================================================
// Dialog result handling
// =============================================================================================

@Override public void onAttachFragment(Fragment f) {
	super.onAttachFragment(f);
	// Setting listeners here also reconnects dialogs that the fragment manager recreates.
	if (f instanceof DeleteSetlistDialog) {
		((DeleteSetlistDialog)f).listener = this::onDialogResult;
	} else if (f instanceof CreateSetlistDialog) {
		((CreateSetlistDialog)f).listener = this::onNameEntered;
	} else if (f instanceof RenameSetlistDialog) {
		((RenameSetlistDialog)f).listener = this::onCreateConfirmed;
	}
}

private static final String DIALOG_ID_DELETE_SETLIST = "DIALOG_ID_DELETE_SETLIST";
private static final String DIALOG_ID_CREATE_SETLIST  = "DIALOG_ID_CREATE_SETLIST";
private static final String DIALOG_ID_RENAME_SETLIST = "DIALOG_ID_RENAME_SETLIST";

private void onDialogResult(String id, int response) {
	// Only the positive button of the delete dialog acts; every other id or button is ignored.
	if (DIALOG_ID_DELETE_SETLIST.equals(id) && response == DialogInterface.BUTTON_POSITIVE) {
		List<Integer> selected = adapter.selection.getSelectedKeys();
		// Exactly one setlist must be selected; otherwise the error is logged and both the
		// selection and the action mode stay as they are.
		if (selected.size() != 1) {
			Timber.e(ReportedException.newFormatted("Invalid number of setlists to remove: %d", selected.size()));
			return;
		}
		BasicSetlist setlist = getSetlistAt(selected.get(0));
		if (setlist == null) {
			Timber.e(ReportedException.newFormatted(
				"Can't determine find setlist to delete, at pos %d", selected.get(0)));
			return;
		}
		// The name is read before the delete call so the toast can still show it.
		String name = setlist.getName();
		setlistSource.deleteSetlist(setlist.getUuid());
		adapter.clearSelection(false);
		finishActionMode();
		int toastText = R.string.master_delete_setlist_success_msg;
		Toast.makeText(getContext(), getString(toastText, name), Toast.LENGTH_LONG).show();
	}
}

private BasicSetlist getSetlistAt(int index) {
	RealmResults<BasicSetlist> db = setlistResults.getValue();
	// Returns null when the results are unset or the index is out of range, e.g. -1 or size().
	if (db != null && index >= 0 && index < db.size()) {
		return db.get(index);
	}
	return null;
}

private void onCreateConfirmed(int response, String oldName, String newName) {
	// Only response 1 renames and ends the action mode; any other value leaves everything
	// unchanged.
	if (response == 1) {
		setlistSource.renameSetlist(oldName, newName);
		finishActionMode();
	}
}

private void onNameEntered(int response, String name) {
	// Only response 1 adds a setlist; the pro check already happened before the dialog was shown.
	if (response == 1) {
		setlistSource.addSetlist(name);
	}
}

// =============================================================================================
// INNER CLASSES
// =============================================================================================

final class SetlistActionModeCallback implements ActionMode.Callback {

	@Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.master_menu_action_mode, menu);
		return true;
	}

	@Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		MenuItem deleteItem = menu.findItem(R.id.action_delete_setlist);
		// Delete shows only when the watcher's last count is above 1, e.g. 2 shows it while -1, 0
		// or 1 hide it.
		deleteItem.setVisible(
			!(presenter.lastCount == -1 || presenter.lastCount <= 1));
		return true;
	}

	@Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_delete_setlist) {
			// getString and the child fragment manager are only used while the fragment is
			// attached.
			if (isAdded()) {
				final int title = R.string.master_delete_setlist_title;
				final int description = R.string.master_delete_setlist_msg;
				final int confirmText = R.string.master_delete_setlist_dialog_button_delete;
				final int cancelText = R.string.generic_dialog_button_cancel;
				DeleteSetlistDialog.newInstance(
					DIALOG_ID_DELETE_SETLIST, getString(title), getString(description),
					getString(confirmText), getString(cancelText)).show(getChildFragmentManager());
			}
		} else if (id == R.id.action_rename_setlist) {
			if (isAdded()) {
				List<Integer> selected = adapter.selection.getSelectedKeys();
				// Like delete, rename requires exactly one selected setlist; returning true still
				// marks the click as handled.
				if (selected.size() != 1) {
					Timber.e(ReportedException.newFormatted("Invalid number of setlists to rename: %d", selected.size()));
					return true;
				}
				BasicSetlist setlist = getSetlistAt(selected.get(0));
				if (setlist == null) {
					Timber.e(ReportedException.newFormatted(
						"Can't find setlist to rename, at pos %d", selected.get(0)));
					return true;
				}
				RenameSetlistDialog.newInstance(setlist.getUuid(), setlist.getName()).show(getChildFragmentManager(), DIALOG_ID_RENAME_SETLIST);
			}
		} else {
			// Returning false leaves clicks on other items to other handlers.
			return false;
		}
		return true;
	}

	@Override public void onDestroyActionMode(ActionMode mode) {
		// The field is cleared first so that taps stop selecting once the mode is gone.
		actionMode = null;
		adapter.clearSelection(true);
	}
}

final class SetlistGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override public boolean onSingleTapUp(MotionEvent e) {
		// Taps only select while the action mode is active; otherwise false lets the event through
		// to normal handling.
		if (actionMode != null) {
			View item = binding.recyclerView.findChildViewUnder(e.getX(), e.getY());
			if (item != null && isSelectable(item)) {
				select(item, false);
				return true;
			}
		}
		return false;
	}

	@Override public void onLongPress(MotionEvent e) {
		View item = binding.recyclerView.findChildViewUnder(e.getX(), e.getY());
		if (item != null && isSelectable(item) && getActivity() != null) {
			if (actionMode == null) {
				// A long press starts the action mode only if it is not already running, and then
				// selects as a tap does.
				actionMode = getActivity().startActionMode(new SetlistActionModeCallback());
			}
			select(item, true);
		}
	}

	private boolean isSelectable(@NonNull View view) {
		return adapter.isSelectable(binding.recyclerView.getChildAdapterPosition(view));
	}

	private void select(@NonNull View view, boolean hapticFeedback) {
		int position = binding.recyclerView.getChildAdapterPosition(view);
		// Tapping the selected item clears it and ends the action mode, while any other item
		// replaces it, so at most one setlist is selected.
		if (adapter.isSelected(position)) {
			adapter.clearSelection(true);
			finishActionMode();
		} else {
			adapter.clearSelection(true);
			adapter.toggleSelection(position);
			updateActionModeTitle();
		}
		if (hapticFeedback) {
			// Only long presses give haptic feedback.
			view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	}

}
}

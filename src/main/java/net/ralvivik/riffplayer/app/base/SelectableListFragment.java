/*
 * Adds multi-selection to a RecyclerView list. A long press on a selectable row starts a toolbar
 * action mode and toggles that row. While the mode is active, single taps also toggle rows, the
 * title shows the selected count, and deselecting the last row ends the mode. Action items pass
 * the adapter's tracks to the host, which must implement TrackActions. A subclass must call
 * setRecyclerView with a Selectable adapter before the gestures work. Between onStart and onStop a
 * bus listener ends the mode when a playlist changes. The selection and the open mode survive
 * recreation through the saved state, and stack transitions are used when the arguments ask for
 * them.
 */
package net.ralvivik.riffplayer.app.base;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.TrackActions;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.ui.AlbumHeaderLayout;
import net.ralvivik.riffplayer.ui.menu.ToolbarActionMode;
import net.ralvivik.riffplayer.ui.adapter.MediaListAdapter;
import net.ralvivik.riffplayer.ui.playlist.AddToPlaylistFragment;
import net.ralvivik.riffstudio.infra.adapter.SavedStateHolder;
import net.ralvivik.riffstudio.infra.adapter.selection.Selectable;
import net.ralvivik.riffstudio.shared.GestureTouchListener;
import net.ralvivik.riffstudio.shared.Preconditions;

/**
 * Base class for Fragments that manage list selection, allowing users to
 * select items in a list and perform operations on them via {@link ActionMode}.
 */
public abstract class SelectableListFragment extends Fragment {

    /**
     * Stored only when true, so a missing key is read as false.
     */
    private static final String ARG_USE_STACK_TRANSITIONS = "ARG_USE_STACK_TRANSITIONS";
    final private static String STATE_MULTI_SELECT_ADAPTER = "STATE_MULTI_SELECT_ADAPTER";
    final private static String STATE_ACTION_MODE = "STATE_ACTION_MODE";
    private RecyclerView recyclerView;   //not null after setRecyclerView ()
    /**
     * Non-null exactly while a selection mode is open; onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    /**
     * True between onStart and onStop; subclasses may read it.
     */
    protected boolean started;
    /**
     * Optional header; when its state is not 0, the menu items are pushed into the overflow.
     */
    private AlbumHeaderLayout selectionView;
    /**
     * One instance is kept, so the register call in onStart and the unregister call in onStop
     * refer to the same subscriber.
     */
    private final EventListener eventListener = new EventListener();

    /**
     * Example: createArguments(false) returns an empty Bundle, which onCreate treats the same as
     * no arguments.
     */
    public static Bundle createArguments(boolean useStackTransitions) {
        Bundle args = new Bundle();
        if (useStackTransitions) args.putBoolean(ARG_USE_STACK_TRANSITIONS, true);
        return args;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate - this=%s", this);
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so subclass fields are filled before the
        // transitions are set up.
        visit(RiffPlayerApplication.getComponent2());
        if (getArguments() != null && getArguments().getBoolean(ARG_USE_STACK_TRANSITIONS, false)) {
            // The host must be a BaseActivity, or this cast throws; it is captured so the
            // transition listener can call onBaseFragmentEnterTransitionEnd on it.
            BaseActivity activity = (BaseActivity) requireActivity();
            // Only the enter transition notifies the host when it ends; the return, exit and
            // reenter transitions each get their own ChangeBounds with no listener.
            Transition enterAndReturnTransitions = new ChangeBounds();
            enterAndReturnTransitions.addListener(new TransitionListenerAdapter() {
                @Override public final void onTransitionEnd(Transition transition) {
                    activity.onBaseFragmentEnterTransitionEnd();
                }
            });
            super.setEnterTransition(enterAndReturnTransitions);
            ChangeBounds allBoundsTransitions = new ChangeBounds();
            super.setReturnTransition(allBoundsTransitions);
            ChangeBounds sharedElementBoundsTransitions = new ChangeBounds();
            super.setExitTransition(sharedElementBoundsTransitions);
            ChangeBounds sharedElementReturnBoundsTransitions = new ChangeBounds();
            super.setReenterTransition(sharedElementReturnBoundsTransitions);
        }
    }

    public abstract void visit(AppComponent component);

    @Override public void onStart() {
        Timber.d("onStart - this=%s", this);
        super.onStart();
        started = true;
        // Events arrive only while the fragment is started, so a playlist change while stopped
        // does not end the mode.
        RiffPlayerApplication.getComponent2().getEventBusHelper().register(eventListener);
    }

    @Override public void onResume() {
        Timber.d("onResume - this=%s", this);
        super.onResume();
    }

    @Override public final void onPause() {
        Timber.d("onPause - this=%s", this);
        super.onPause();
    }

    @Override public void onStop() {
        Timber.d("onStop - this=%s", this);
        super.onStop();
        started = false;
        RiffPlayerApplication.getComponent2().getEventBusHelper().unregister(eventListener);
    }

    @Override public void onDestroy() {
        Timber.d("onDestroy - this=%s", this);
        super.onDestroy();
    }

    /**
     * Subclasses must call this method with the RecyclerView to which we'll
     * attach the listener.
     */
    protected final void setRecyclerView(RecyclerView recyclerView) {
        // The adapter must be attached before this call; otherwise it throws.
        if (recyclerView.getAdapter() == null)
            throw new IllegalStateException("must configure adapter first");
        if (!(recyclerView.getAdapter() instanceof Selectable))
            throw new IllegalStateException("adapter must be instance of SelectableItemsAdapter");
        this.recyclerView = recyclerView;
        // Each call adds one more touch listener to the given RecyclerView.
        this.recyclerView.addOnItemTouchListener(new GestureTouchListener(recyclerView.getContext(), new GestureListener()));
    }

    /**
     * Restoring needs setRecyclerView to have run already, because recyclerView is checked here.
     * Without it the selection is not restored, but a saved open mode is still restarted.
     */
    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            if (recyclerView != null && recyclerView.getAdapter() instanceof SavedStateHolder)
                ((SavedStateHolder) recyclerView.getAdapter()).restoreState(
                        savedInstanceState.getParcelable(STATE_MULTI_SELECT_ADAPTER));
            // The adapter state is restored first, so the title set just after counts the restored
            // selection.
            if (savedInstanceState.getBoolean(STATE_ACTION_MODE)) {
                actionMode = startActionMode();
                updateActionModeTitle();
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are written only for a SavedStateHolder adapter; otherwise the mode flag is
        // absent and reads as false on restore.
        if (recyclerView != null && recyclerView.getAdapter() instanceof SavedStateHolder) {
            outState.putParcelable(STATE_MULTI_SELECT_ADAPTER,
                    ((SavedStateHolder) recyclerView.getAdapter()).saveState());
            outState.putBoolean(STATE_ACTION_MODE, actionMode != null);
        }
    }

    /**
     * Finishes the action mode if one is active; returns whether it was.
     */
    public boolean handleBack() {
        if (actionMode != null) {
            finishActionMode();
            return true;
        }
        return false;
    }

    /**
     * Example: with one row selected, toggling it leaves a count of 0, so the mode is finished
     * rather than invalidated.
     */
    protected final void toggleSelection(int position) {
        Selectable adapter = getSelectableAdapter();
        adapter.toggleSelection(position);
        updateActionModeTitle();
        if (adapter.getSelectedCount() == 0) {
            finishActionMode();
        } else if (actionMode != null) actionMode.invalidate();
    }

    private void updateActionModeTitle() {
        if (actionMode != null) {
            // Example: with 3 selected, the plural form for 3 is chosen and 3 is put into the
            // text.
            int count = getSelectableAdapter().getSelectedCount();
            actionMode.setTitle(requireContext().getResources().getQuantityString(
                    R.plurals.action_mode_tracks_selected, count, count));
        }
    }

    private void finishActionMode() {
        if (actionMode != null) actionMode.finish();
    }

    private ActionMode startActionMode() {
        FragmentActivity activity = requireActivity();
        // Throws when no view exists, so a mode can start only while the view is alive.
        View container = Objects.requireNonNull(getView());
        return new ToolbarActionMode(activity, container, new ActionModeCallback());
    }

    private Selectable getSelectableAdapter() {
        Preconditions.checkNotNull(recyclerView);
        // Relies on the Selectable check done in setRecyclerView.
        return (Selectable) recyclerView.getAdapter();
    }

    protected final void setSelectionView(AlbumHeaderLayout selectionView) {
        this.selectionView = selectionView;
        SelectableListFragment self = this;
        // State changes of the header go to onRangeRemoved, which decides whether to rebuild the
        // menu.
        selectionView.setStateChangeListener((oldState, newState) -> self.onRangeRemoved(oldState, newState));
    }

    /**
     * Keeps all menu items in the overflow while the selection view is not in its default state.
     */
    @Override public void onPrepareOptionsMenu(final Menu menu) {
        // State 0 counts as the default, in which items keep their normal show-as-action setting.
        if (selectionView != null && selectionView.getState() != 0) {
            for (int i = 0, c = menu.size(); i < c; i++) {
                MenuItem item = menu.getItem(i);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    private void onRangeRemoved(int oldState, int newState) {
        // Only changes into or out of state 0 change what onPrepareOptionsMenu does. Example: 0 to
        // 2 rebuilds the menu, while 1 to 2 does not.
        if (oldState == 0 || newState == 0) {
            Activity activity = getActivity();
            if (activity != null) activity.invalidateOptionsMenu();
        }
    }

    public final class EventListener {
        /**
         * Ends any open selection mode when a playlist changes, which also closes the mode left
         * open by the add-to-playlist action.
         */
        @Subscribe public final void onEvent(AddToPlaylistFragment.PlaylistChangedEvent event) {
            finishActionMode();
        }
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returns false when no mode is open or the tap misses a selectable row.
         */
        @Override public final boolean onSingleTapUp(MotionEvent event) {
            Preconditions.checkNotNull(recyclerView);
            if (actionMode != null) {   //during actionmode, we handle selection
                View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (view != null && isSelectable(view)) {
                    selectItem(view, false);
                    return true;
                }
            }
            return false;
        }

        @Override public final void onLongPress(MotionEvent event) {
            Preconditions.checkNotNull(recyclerView);
            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // Long presses are ignored on empty space, on rows that cannot be selected, and while
            // the fragment is detached.
            if (view == null || !isSelectable(view) || getActivity() == null) return;
            if (actionMode == null) actionMode = startActionMode();
            selectItem(view, true);
        }

        private void selectItem(View view, boolean longClick) {
            Preconditions.checkNotNull(recyclerView);
            // The adapter position comes from the same view that isSelectable has just accepted.
            toggleSelection(recyclerView.getChildAdapterPosition(view));
            // Only long presses give haptic feedback; taps during the mode do not.
            if (longClick) view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }

        private boolean isSelectable(View view) {
            Preconditions.checkNotNull(recyclerView);
            Selectable selectable = (Selectable) recyclerView.getAdapter();
            return selectable.isSelectable(recyclerView.getChildAdapterPosition(view));
        }
    }

    final class ActionModeCallback implements ActionMode.Callback {
        @Override public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.track_metadata_action_mode_options, menu);
            return true;
        }

        @Override public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed on prepare.
            return false;
        }

        @Override public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Context context = getContext();
            // The host context must implement TrackActions, or the check fails before any item is
            // handled.
            Preconditions.checkArgument(context instanceof TrackActions, null);
            TrackActions trackActions = (TrackActions) context;
            switch (item.getItemId()) {
                case R.id.action_add_to_favorites:
                    trackActions.addToFavorites(((MediaListAdapter) getSelectableAdapter())
                            .getTracks());
                    finishActionMode();
                    return true;
                // Unlike the other actions, this one leaves the mode open; the
                // PlaylistChangedEvent received later through EventListener ends it.
                case R.id.action_add_to_playlist:
                    trackActions.addToPlaylist(((MediaListAdapter) getSelectableAdapter())
                            .getTracks());
                    return true;
                case R.id.action_add_to_end_of_queue:
                    trackActions.addToEndOfQueue(((MediaListAdapter) getSelectableAdapter())
                            .getTracks());
                    finishActionMode();
                    return true;
                case R.id.action_add_next_in_queue:
                    trackActions.playNext(((MediaListAdapter) getSelectableAdapter())
                            .getTracks());
                    finishActionMode();
                    return true;
                case R.id.action_play_selected:
                    trackActions.playTracks(((MediaListAdapter) getSelectableAdapter())
                            .getTracks());
                    finishActionMode();
                    return true;
            }
            return false;
        }

        @Override public final void onDestroyActionMode(ActionMode mode) {
            Preconditions.checkNotNull(recyclerView);
            // Cleared first, so handleBack and the gesture handlers see no open mode while the
            // selection is being cleared.
            actionMode = null;
            getSelectableAdapter().clearSelection(true);
        }
    }
}

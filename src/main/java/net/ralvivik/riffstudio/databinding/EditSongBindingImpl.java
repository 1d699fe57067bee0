/*
 * Two-way binds the two song-edit text fields to observables on the view model and routes three
 * clicks to the view model's listener. setVariable and the change callbacks only OR bits into
 * mDirtyFlags. executeBindings later takes and clears those bits under the lock and refreshes just
 * the views whose masks match. Text typed into the fields flows back through the two
 * InverseBindingListeners into the same observables executeBindings reads, so titleEdit mirrors
 * presenter.artist and artistEdit mirrors presenter.title. Click listeners are built before
 * invalidateAll() so the setup pass has them to attach.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.editsong.EditSongViewModel;
import net.ralvivik.riffstudio.events.click.PositionClickListener;
import net.ralvivik.riffstudio.shared.ViewBindings.PreDrawExpander;
import net.ralvivik.riffstudio.shared.ViewBindings.RoundOutlineProvider;
import net.ralvivik.riffstudio.shared.ui2.NoLineBreakEditText;

/**
 * Dirty bits: 0x1 artist observable (local field 0), 0x2 title observable (local field 1), 0x4
 * view model replaced or its field 0 changed, 0x8 the setup pass set by invalidateAll().
 */
public final class EditSongBindingImpl extends EditSongBinding implements PositionClickListener.OnPositionClickListener {

    // view fields
    private final FrameLayout rootView;
    // listeners
    private final View.OnClickListener mSecondClickListener;
    private final View.OnClickListener mFirstClickListener;
    private final View.OnClickListener mThirdClickListener;
    // update listeners
    private InverseBindingListener mTitleWatcher = new InverseBindingListener() {

        // Runs when titleEdit's text changes and copies the text into presenter.artist, the
        // observable that executeBindings() shows in titleEdit, so the field and the model stay in
        // step. With no view model, or with a null artist field, the edit is dropped and nothing
        // is stored.
        @Override
        public final void onChange() {
            // presenter
            EditSongViewModel presenter = EditSongBindingImpl.this.viewModel;
            // data
            String value = TextViewBindingAdapter.getTextString(EditSongBindingImpl.this.titleEdit);
            // presenter != null
            boolean presenterNotNull = (presenter != null);
            if (presenterNotNull) {
                // presenter.artist != null
                boolean fieldNotNull = (presenter.artist != null);
                // presenter.artist.set(value)
                if (fieldNotNull) {
                    // Storing a new value makes the observable notify local field 0. That sets bit
                    // 0x1 and schedules a pass that writes the text back into titleEdit.
                    presenter.artist.set(value);
                }
            }
        }
    };
    /**
     * Mirror of mTitleWatcher for artistEdit. Typed text goes into presenter.title, which
     * executeBindings() shows in artistEdit, and the resulting change comes back through local
     * field 1 as bit 0x2.
     */
    private InverseBindingListener mArtistWatcher = new InverseBindingListener() {

        @Override
        public final void onChange() {
            // presenter
            EditSongViewModel presenter = EditSongBindingImpl.this.viewModel;
            // data
            String value = TextViewBindingAdapter.getTextString(EditSongBindingImpl.this.artistEdit);
            // presenter != null
            boolean presenterNotNull = (presenter != null);
            if (presenterNotNull) {
                // presenter.title != null
                boolean fieldNotNull = (presenter.title != null);
                // presenter.title.set(value)
                if (fieldNotNull) {
                    presenter.title.set(value);
                }
            }
        }
    };
    // view includes data
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Puts the views that carry an id but no binding expression at fixed slots 6 to 10 of the
     * bindings array. Slots 0 to 5 hold the root and the bound views that the constructor reads by
     * index.
     */
    private static final SparseIntArray sViewsWithIds;
    // dirty flags
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.albumCoverBackground, 6);
        sViewsWithIds.put(R.id.wholeUI, 7);
        sViewsWithIds.put(R.id.songDetails, 8);
        sViewsWithIds.put(R.id.iconTitle, 9);
        sViewsWithIds.put(R.id.iconArtist, 10);
    }

    public EditSongBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 is the length of the bindings array, one slot for each index from 0 to 10 read below.
        // With sIncludes null, this layout has no included bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private EditSongBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                ((ImageView) bindings[6]),
                ((ImageButton) bindings[2]),
                ((NoLineBreakEditText) bindings[4]),
                ((FrameLayout) bindings[1]),
                ((NoLineBreakEditText) bindings[3]),
                ((ImageView) bindings[10]),
                ((ImageView) bindings[9]),
                ((ImageButton) bindings[5]),
                ((RelativeLayout) bindings[8]),
                ((RelativeLayout) bindings[7])
        );
        // Clears the layout tags by which mapBindings located these views, so the views no longer
        // carry them.
        backButton.setTag(null);
        titleEdit.setTag(null);
        albumCoverFrame.setTag(null);
        artistEdit.setTag(null);
        rootView = ((FrameLayout) bindings[0]);
        rootView.setTag(null);
        expandButton.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding(root) can find
        // it later.
        setRootTag(root);
        // listeners
        mFirstClickListener = new PositionClickListener(this, 2);
        mSecondClickListener = new PositionClickListener(this, 3);
        mThirdClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x8, which is in every mask of executeBindings() (0xF, 0xD, 0xE, 0x8).
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set. It reads the bits under the same lock
     * that executeBindings() uses to clear them.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 42 is the only variable id accepted; any other id returns false and changes nothing.
        // Passing a value that is not an EditSongViewModel under id 42 throws ClassCastException.
        if (42 == variableId) {
            EditSongViewModel newViewModel = (EditSongViewModel) variable;
            // Watches the model itself as local field 2, so its own notifications reach
            // onViewModelFieldChanged(). A null model is stored as is, and the handlers then
            // ignore every event.
            updateRegistration(2, newViewModel);
            this.viewModel = newViewModel;
            synchronized (this) {
                // 0x4 is in both 0xD and 0xE, so swapping the model re-reads and re-registers both
                // observables.
                this.mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(42);
            // Only schedules executeBindings(); the views change on the next pass, not during this
            // call.
            super.requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Routes a change by observable slot. Returning true tells the base class the change was
     * handled and a rebind is needed; returning false, as for an unknown slot, schedules nothing.
     */
    @Override
    public final boolean onFieldChange(int localFieldID, int fieldID) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (localFieldID) {
            case 0 :
                return onTitleFieldChanged(fieldID);
            case 1 :
                return onArtistFieldChanged(fieldID);
            case 2 :
                return onViewModelFieldChanged(fieldID);
        }
        return false;
    }
    /**
     * Local field 0 is the artist observable passed to updateRegistration(0, ...) in executeBindings(). Its change sets 0x1, read
     * only by mask 0xD.
     */
    private boolean onTitleFieldChanged(int fieldID) {
        // Only field id 0 counts, which is the id an ObservableField sends when its value is set.
        // Other ids are ignored.
        if (fieldID == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 1 is the title observable passed in executeBindings(). Its 0x2 bit is read only by mask 0xE.
     */
    private boolean onArtistFieldChanged(int fieldID) {
        if (fieldID == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A whole-object change of the view model sets the same bit as a model swap, so both
     * observables are read again on the next pass.
     */
    private boolean onViewModelFieldChanged(int fieldID) {
        if (fieldID == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // local variable mirrors of the global dirty flags
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a change that arrives during
            // this pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // presenter
        EditSongViewModel presenter = this.viewModel;
        // data
        String artistString = null; String titleString = null;
        // observable data
        ObservableField artistObservable = null; ObservableField titleObservable = null;

        // Example: only the artist observable changed, so dirtyFlags is 0x1. Mask 0xD matches and
        // 0xE does not, so titleEdit gets the new artist text and artistEdit is left as it is.
        if ((0xFL & dirtyFlags) != 0L) {
            if ((0xDL & dirtyFlags) != 0L) {
                if (presenter != null) {
                    artistObservable = presenter.artist;
                }
                // Registering on every matching pass moves slot 0 onto whichever observable the
                // current model holds. The new model's field is then watched, and the old one's
                // registration in that slot is replaced.
                updateRegistration(0, artistObservable);
                if (artistObservable != null) {
                    artistString = (String) artistObservable.get();
                }
            }
            if ((0xEL & dirtyFlags) != 0L) {
                if (presenter != null) {
                    titleObservable = presenter.title;
                }
                // Same re-registration for slot 1, so a later change to the title observable sets
                // bit 0x2.
                updateRegistration(1, titleObservable);
                if (titleObservable != null) {
                    titleString = (String) titleObservable.get();
                }
            }
        }
        // Runs only on a pass with 0x8 set, so listeners, outline and pre-draw expander are
        // installed per invalidateAll() call, not on data changes.
        if ((0x8L & dirtyFlags) != 0L) {
            // bind event listener
            this.backButton.setOnClickListener(this.mFirstClickListener);
            // bind xml event handlers
            TextViewBindingAdapter.setTextWatcher(this.titleEdit, this.mTitleWatcher);
            // bind xml values
            float radius = this.albumCoverFrame.getResources().getDimension(R.dimen.edit_song_round_border);
            // bind custom views
            View view = this.albumCoverFrame;
            // Outline clipping exists only from Lollipop onward; on older versions the cover frame
            // keeps square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setClipToOutline(true);
                view.setOutlineProvider(new RoundOutlineProvider(radius));
            }
            // bind xml event handlers
            TextViewBindingAdapter.setTextWatcher(this.artistEdit, this.mArtistWatcher);
            // bind event listener
            this.rootView.setOnClickListener(this.mThirdClickListener);
            // bind listener
            this.expandButton.setOnClickListener(this.mSecondClickListener);
            // bind custom views
            View view_2 = this.expandButton;
            // getDimension() returns the resource converted to pixels for the current display, so
            // the expander receives a pixel offset.
            float offset = this.expandButton.getResources().getDimension(R.dimen.target_size_expand_offset_3);
            view_2.getViewTreeObserver().addOnPreDrawListener(new PreDrawExpander(view_2, offset));
        }
        // With no model, artistString is still null at this point, and titleEdit is given that
        // null.
        if ((0xDL & dirtyFlags) != 0L) {
            // bind observable data
            TextViewBindingAdapter.setText(this.titleEdit, artistString);
        }
        if ((0xEL & dirtyFlags) != 0L) {
            // bind observable data
            TextViewBindingAdapter.setText(this.artistEdit, titleString);
        }
    }

    /**
     * Ids 1 and 2 (root view and back button) both cancel, and id 3 (expand button) saves. A null
     * model, a null listener or any other id makes the click do nothing.
     */
    @Override
    public final void onPositionClick(int sourceId , View callbackView) {
        boolean presenterNotNull = false, listenerNotNull = false;
        switch (sourceId) {
            case 1 : {
                presenterNotNull = (viewModel != null);
                if (presenterNotNull) {
                    EditSongViewModel.Listener listener = viewModel.listener;
                    listenerNotNull = listener != null;
                    if (listenerNotNull) {
                        listener.onCancel();
                    }
                }
                break;
            }
            case 2 : {
                presenterNotNull = (viewModel != null);
                if (presenterNotNull) {
                    EditSongViewModel.Listener listener = viewModel.listener;
                    listenerNotNull = listener != null;
                    if (listenerNotNull) {
                        listener.onCancel();
                    }
                }
                break;
            }
            case 3 : {
                presenterNotNull = (viewModel != null);
                if (presenterNotNull) {
                    EditSongViewModel.Listener listener = viewModel.listener;
                    listenerNotNull = listener != null;
                    if (listenerNotNull) {
                        listener.onSave();
                    }
                }
                break;
            }
        }
    }
}

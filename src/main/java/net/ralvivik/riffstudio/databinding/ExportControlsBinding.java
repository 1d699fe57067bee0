/*
 * Drives the export dialog from an ExportViewModel. It shows the song's artwork and texts, the
 * export progress, and which buttons are visible for the current export state, and it turns five
 * button clicks into listener calls. setVariable and the registered observables only OR bits into
 * mDirtyFlags. executeBindings takes and clears them under the lock, reads only the values whose
 * masks match, writes the views, and then runs the included track-details binding. That included
 * binding, exportState, is invalidated, checked for pending work and executed together with this
 * one, so both refresh as a unit.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.events.click.PositionClickListener;
import net.ralvivik.riffstudio.export.ExportViewModel;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.shared.ViewBindings;

/**
 * Binds the export dialog views to an ExportViewModel. Dirty bits: 0x1 progress observable (local
 * field 0), 0x2 local field 1, 0x4 presenter replaced or its field 0 changed, 0x8 presenter field
 * 17, 0x10 presenter field 43, 0x20 the full pass set by invalidateAll().
 */
public final class ExportControlsBinding extends ExportDialogBinding implements PositionClickListener.OnPositionClickListener {

    // views
    private final LinearLayout rootView;
    // listeners
    private final View.OnClickListener mSaveClickListener;
    private final View.OnClickListener mCancelClickListener;
    private final View.OnClickListener mRetryClickListener;
    private final View.OnClickListener mShareClickListener;
    private final View.OnClickListener mOpenClickListener;
    // property fields
    private BasicSong mOldModel;
    // view includes data
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // dirty flags
    private long mDirtyFlags = -1L;

    static {
        // 13 slots: the root, eleven views, and in slot 12 the binding of the
        // layout_params_display layout included inside the view at index 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(2, new String[]{"layout_params_display"}, new int[]{12}, new int[]{R.layout.layout_params_display});
        // No view is located by id alone; every slot is filled from the layout's binding tags or
        // from the include.
        sViewsWithIds = null;
    }

    public ExportControlsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ExportControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                ((ImageView) bindings[3]),
                ((Button) bindings[11]),
                ((Button) bindings[9]),
                ((ProgressBar) bindings[6]),
                ((Button) bindings[8]),
                ((RelativeLayout) bindings[2]),
                ((TrackDetailsBinding) bindings[12]),
                ((TextView) bindings[4]),
                ((Button) bindings[10]),
                ((Button) bindings[7]),
                ((TextView) bindings[5]),
                ((TextView) bindings[1])
        );
        // Clears the layout tags by which mapBindings located these views, so the views no longer
        // carry them.
        this.closeButton.setTag(null);
        this.shareButton.setTag(null);
        this.rootView = ((LinearLayout) bindings[0]);
        this.rootView.setTag(null);
        this.saveButton.setTag(null);
        this.progressBar.setTag(null);
        this.cancelButton.setTag(null);
        this.contentContainer.setTag(null);
        this.statusText.setTag(null);
        this.retryButton.setTag(null);
        this.openButton.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding(root) can find
        // it later.
        setRootTag(root);
        // listeners
        mSaveClickListener = new PositionClickListener(this, 3);
        mCancelClickListener = new PositionClickListener(this, 2);
        mRetryClickListener = new PositionClickListener(this, 4);
        mOpenClickListener = new PositionClickListener(this, 1);
        mShareClickListener = new PositionClickListener(this, 5);
        // Sets bit 0x20, the only bit that makes executeBindings() attach these listeners, so they must exist
        // before this call.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any pending bits are replaced. 0x20 alone still
            // matches every mask in executeBindings(), so the whole view is recomputed.
            this.mDirtyFlags = 0x20L;
        }
        // Also marks the included binding fully dirty, so the executeBindingsOn() call at the end
        // of the next pass rebuilds it as well.
        this.exportState.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true if any dirty bit of this binding is set, or if the included track-details
     * binding has pending work even while this binding's own bits are clear.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        //noinspection RedundantIfStatement
        if (this.exportState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 42 is taken; any other id returns false and changes nothing. Null is
        // stored as is, and executeBindings() then keeps its default values.
        if (42 == variableId) {
            ExportViewModel presenter = (ExportViewModel) variable;
            // Watches the presenter as local field 2, so its notifications arrive in
            // onFieldTwoChanged().
            updateRegistration(2, presenter);
            this.exportPresenter = presenter;
            synchronized (this) {
                // 0x4 is in every mask of executeBindings(), so a new presenter recomputes all text, progress
                // and visibility.
                this.mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(42);
            super.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldID, int fieldID) {
        // Routes a change by observable slot. Returning true makes the base class schedule a
        // rebind; an unknown slot returns false and schedules nothing.
        switch (localFieldID) {
            case 0 :
                return onFieldZeroChanged(fieldID);
            case 1 :
                return onFieldOneChanged(fieldID);
            case 2 :
                return onFieldTwoChanged(fieldID);
        }
        return false;
    }
    /**
     * Slot 0 is the progress observable registered in executeBindings(). Field id 0 is the id an
     * ObservableInt sends when its value is set.
     */
    private boolean onFieldZeroChanged(int fieldID) {
        if (fieldID == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onFieldOneChanged(int fieldID) {
        if (fieldID == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A presenter change with id 0 refreshes everything, id 17 refreshes only the cancel and open
     * visibility, and id 43 refreshes only the share, save and retry visibility. Any other id
     * returns false.
     */
    private boolean onFieldTwoChanged(int fieldID) {
        switch (fieldID) {
            case 0 :
                synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
                }
                return true;
            case 17 :
                synchronized (this) {
                    this.mDirtyFlags |= 0x8L;
                }
                return true;
            case 43 :
                synchronized (this) {
                    this.mDirtyFlags |= 0x10L;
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
        ExportViewModel presenter = this.exportPresenter;
        // data
        BasicSong model = null; String title = null;
        // With a null presenter, both visibilities keep their default 0, which is View.VISIBLE, so
        // all five buttons are shown. The texts and the model stay null.
        String details = null; String subtitle = null; int progressInt = 0; int cancelButtonVisibility = 0; int actionButtonsVisibility = 0;
        // observable data
        ObservableInt progressObservable = null;

        // 0x3D covers every bit except 0x2, so the reads below run on any presenter, progress or
        // full-pass change.
        if ((0x3DL & dirtyFlags) != 0L) {
            // Artwork and the three texts are read only when the presenter is new, changed as a
            // whole, or on a full pass. A progress tick (0x1) on its own skips them.
            if ((0x24L & dirtyFlags) != 0L) {
                if (presenter != null) {
                    model = presenter.song;
                    title = presenter.getTitle();
                    details = presenter.getDetails();
                    subtitle = presenter.getSubtitle();
                }
            }
            if ((0x25L & dirtyFlags) != 0L) {
                if (presenter != null) {
                    progressObservable = presenter.progress;
                }
                // Moves slot 0 onto the current presenter's progress observable. Later ticks then
                // set only 0x1, and only the progress bar is rewritten.
                updateRegistration(0, progressObservable);
                if (progressObservable != null) {
                    progressInt = progressObservable.get();
                }
            }
            if ((0x34L & dirtyFlags) != 0L) {
                if (presenter != null) {
                    // Share, save and retry are shown only when exportState is 3. For example, a
                    // presenter in state 2 hides them and shows cancel and open instead.
                    actionButtonsVisibility = !(presenter.exportState == 3) ? View.GONE : View.VISIBLE;
                }
            }
            if ((0x2CL & dirtyFlags) != 0L) {
                if (presenter != null) {
                    cancelButtonVisibility = (presenter.exportState == 2) ? View.VISIBLE : View.GONE;
                }
            }
        }
        // The binding component is cast to AppComponent, so this binding must be created with one
        // or the cast throws ClassCastException. The artwork goes into the view held in
        // closeButton.
        if ((0x24L & dirtyFlags) != 0L) {
            // bind model
            ViewBindings.loadArtwork((AppComponent) this.mBindingComponent, closeButton, mOldModel, model);
            // bind layout params
            this.exportState.setTrack(presenter);
            // bind presenter data
            TextViewBindingAdapter.setText(statusText, subtitle);
            // statusText shows the subtitle, titleText the details and messageText the title.
            TextViewBindingAdapter.setText(titleText, details);
            TextViewBindingAdapter.setText(messageText, title);
        }
        // Listeners are attached only on the full pass, never on data changes. Each
        // PositionClickListener reads exportPresenter at click time, so a new presenter needs no
        // new listeners.
        if ((0x20L & dirtyFlags) != 0L) {
            // bind event listener
            this.shareButton.setOnClickListener(this.mShareClickListener);
            this.saveButton.setOnClickListener(this.mSaveClickListener);
            this.cancelButton.setOnClickListener(this.mCancelClickListener);
            this.retryButton.setOnClickListener(this.mRetryClickListener);
            this.openButton.setOnClickListener(this.mOpenClickListener);
        }
        if ((0x34L & dirtyFlags) != 0L) {
            // bind visibility
            this.shareButton.setVisibility(actionButtonsVisibility);
            this.saveButton.setVisibility(actionButtonsVisibility);
            this.retryButton.setVisibility(actionButtonsVisibility);
        }
        if ((0x25L & dirtyFlags) != 0L) {
            // bind observable data
            this.progressBar.setProgress(progressInt);
        }
        if ((0x2CL & dirtyFlags) != 0L) {
            // bind visibility
            this.cancelButton.setVisibility(cancelButtonVisibility);
            this.openButton.setVisibility(cancelButtonVisibility);
        }
        // update view model fields
        if ((0x24L & dirtyFlags) != 0L) {
            // Must run after loadArtwork, which needs the previous value.
            mOldModel = model;
        }
        // Runs the included binding's pending pass after this binding's own views have been
        // written, including the pass queued by invalidateAll().
        executeBindingsOn(this.exportState);
    }

    /**
     * A null presenter, a null listener or an id outside 1 to 5 makes the click do nothing.
     */
    @Override
    public final void onPositionClick(int sourceId , View callbackView) {
        boolean presenterNotNull = false, listenerNotNull = false;
        switch (sourceId) {
            case 1 : {
                presenterNotNull = (exportPresenter != null);
                if (presenterNotNull) {
                    ExportViewModel.ExportDialogListener listener = exportPresenter.listener;
                    listenerNotNull = listener != null;
                    if (listenerNotNull) {
                        listener.onRunInBackgroundClicked();
                    }
                }
                break;
            }
            case 2 : {
                presenterNotNull = (exportPresenter != null);
                if (presenterNotNull) {
                    ExportViewModel.ExportDialogListener listener = exportPresenter.listener;
                    listenerNotNull = listener != null;
                    if (listenerNotNull) {
                        listener.onStopClicked();
                    }
                }
                break;
            }
            case 3 : {
                presenterNotNull = (exportPresenter != null);
                if (presenterNotNull) {
                    ExportViewModel.ExportDialogListener listener = exportPresenter.listener;
                    listenerNotNull = listener != null;
                    if (listenerNotNull) {
                        listener.onDoneClicked();
                    }
                }
                break;
            }
            case 4 : {
                presenterNotNull = (exportPresenter != null);
                if (presenterNotNull) {
                    ExportViewModel.ExportDialogListener listener = exportPresenter.listener;
                    listenerNotNull = listener != null;
                    if (listenerNotNull) {
                        listener.onOpenClicked();
                    }
                }
                break;
            }
            case 5 : {
                presenterNotNull = (exportPresenter != null);
                if (presenterNotNull) {
                    ExportViewModel.ExportDialogListener listener = exportPresenter.listener;
                    listenerNotNull = listener != null;
                    if (listenerNotNull) {
                        listener.onShareClicked();
                    }
                }
                break;
            }
        }
    }
}

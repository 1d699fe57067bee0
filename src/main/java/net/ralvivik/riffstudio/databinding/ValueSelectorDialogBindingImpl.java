/*
 * Binds a value selector dialog to a ValueSelectorAdapter, showing the adapter's label and
 * forwarding clicks on the left, right and extra buttons to the adapter's callback. setVariable
 * registers the adapter and marks it dirty, and adapter notifications OR in more bits.
 * executeBindings takes and clears those bits under the lock and then updates only the views whose
 * masks match. The left and right buttons look the callback up at click time, while the extra
 * button gets a reusable ClickListener that executeBindings points at the current callback.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.events.click.PositionClickListener;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.PowerSeekBar;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.ValueSelectorAdapter;

/**
 * Dirty bits: 0x1 view model replaced or its field 0 changed, 0x2 view model field 5, 0x4 the full
 * pass set by invalidateAll().
 */
public final class ValueSelectorDialogBindingImpl extends ValueSelectorDialogBinding implements PositionClickListener.OnPositionClickListener {

    // view fields
    private final RelativeLayout rootView;
    // listeners
    private final View.OnClickListener mSecondClickListener;
    private final View.OnClickListener mFirstClickListener;
    /**
     * Created on the first pass that sees a non-null callback and reused after that. Each such
     * pass replaces its handler instead of making a new listener.
     */
    private ClickListener mClickHandler;
    // view includes data
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // dirty flags
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // valueDisplay, valueUnitDisplay and powerSeekBar are found by id and placed in slots 5 to
        // 7. This binding writes nothing to them after construction.
        sViewsWithIds.put(R.id.valueDisplay, 5);
        sViewsWithIds.put(R.id.valueUnitDisplay, 6);
        sViewsWithIds.put(R.id.powerSeekBar, 7);
    }

    public ValueSelectorDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 is the length of the bindings array, one slot for each index from 0 to 7 read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ValueSelectorDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                ((Button) bindings[4]),
                ((Button) bindings[2]),
                ((ImageButton) bindings[3]),
                ((TextView) bindings[1]),
                ((PowerSeekBar) bindings[7]),
                ((EditText) bindings[5]),
                ((TextView) bindings[6])
        );
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.extraButton.setTag(null);
        this.labelText.setTag(null);
        this.rootView = ((RelativeLayout) bindings[0]);
        this.rootView.setTag(null);
        setRootTag(root);
        // listeners
        mSecondClickListener = new PositionClickListener(this, 1);
        mFirstClickListener = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x4, which is in every mask of executeBindings() (0x7, 0x5, 0x4).
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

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
        // Passing a value that is not a ValueSelectorAdapter under id 42 throws
        // ClassCastException.
        if (42 == variableId) {
            ValueSelectorAdapter viewModel = (ValueSelectorAdapter) variable;
            // Watches the adapter as local field 0, so its notifications arrive in
            // onValueFieldChanged().
            updateRegistration(0, viewModel);
            this.mViewModel = viewModel;
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(42);
            super.requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldID, int fieldID) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (localFieldID) {
            case 0 :
                return onValueFieldChanged(fieldID);
        }
        return false;
    }
    /**
     * Field id 0 (the whole adapter) sets 0x1, which refreshes the label and the extra button. Id
     * 5 sets 0x2, which refreshes only the label. Any other id returns false.
     */
    private boolean onValueFieldChanged(int fieldID) {
        switch (fieldID) {
            case 0 :
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
            case 5 :
                synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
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
        ValueSelectorAdapter presenter = this.mViewModel;
        // data
        String value = null; ValueSelectorAdapter.ValueSelectorCallback valueCallback = null; ClickListener extraClickListener = null;

        // The label is read on any dirty bit. For example, a field-5 change gives dirtyFlags 0x2,
        // which matches 0x7 but not 0x5, so only labelText is rewritten and the extra button keeps
        // its listener.
        if ((0x7L & dirtyFlags) != 0L) {
            if (presenter != null) {
                value = presenter.label;
            }
            if ((0x5L & dirtyFlags) != 0L) {
                if (presenter != null) {
                    valueCallback = presenter.callback;
                }
                // With no adapter or no callback, extraClickListener stays null, and the step
                // below clears the extra button's listener.
                if (valueCallback != null) {
                    ClickListener clickHandler;
                    if (this.mClickHandler == null) {
                        clickHandler = new ClickListener();
                        this.mClickHandler = clickHandler;
                    } else {
                        clickHandler = this.mClickHandler;
                    }
                    clickHandler.handler = valueCallback;
                    extraClickListener = (valueCallback != null) ? clickHandler : null;
                }
            }
        }
        // The left and right listeners are attached only on the full pass, since they read
        // mViewModel at click time.
        if ((0x4L & dirtyFlags) != 0L) {
            // bind event listener
            this.leftButton.setOnClickListener(this.mFirstClickListener);
            this.rightButton.setOnClickListener(this.mSecondClickListener);
        }
        if ((0x5L & dirtyFlags) != 0L) {
            // bind event listener
            this.extraButton.setOnClickListener(extraClickListener);
        }
        if ((0x7L & dirtyFlags) != 0L) {
            // bind presenter data
            TextViewBindingAdapter.setText(this.labelText, value);
        }
    }

    /**
     * Id 1 resets and id 2 confirms. With no adapter, no callback or any other id, the click is
     * ignored.
     */
    @Override
    public final void onPositionClick(int sourceId , View callbackView) {
        boolean presenterNotNull = false, callbackNotNull = false;
        switch (sourceId) {
            case 1 : {
                presenterNotNull = (mViewModel != null);
                if (presenterNotNull) {
                    ValueSelectorAdapter.ValueSelectorCallback callback = mViewModel.callback;
                    callbackNotNull = callback != null;
                    if (callbackNotNull) {
                        callback.onReset();
                    }
                }
                break;
            }
            case 2 : {
                presenterNotNull = (mViewModel != null);
                if (presenterNotNull) {
                    ValueSelectorAdapter.ValueSelectorCallback callback = mViewModel.callback;
                    callbackNotNull = callback != null;
                    if (callbackNotNull) {
                        callback.onConfirm();
                    }
                }
                break;
            }
        }
    }

    /**
     * Forwards a click on the extra button, together with the clicked view, to the callback's
     * onSnapToggled(). executeBindings() sets handler before attaching the listener, so an
     * instance this binding attaches has one.
     */
    public static final class ClickListener implements View.OnClickListener {
        ValueSelectorAdapter.ValueSelectorCallback handler;

        @Override
        public final void onClick( View view) {
            this.handler.onSnapToggled(view);
        }
    }
}

/*
 * Concrete binding for the equalizer layout. The static table maps view ids to slots, mapBindings
 * fills a seven-slot array from the inflated tree, and the constructor casts each slot into the
 * matching superclass field. A single dirty flag, guarded by this object's monitor, then records
 * whether a rebind is pending: invalidateAll sets it and requests a rebind, and executeBindings
 * clears it.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.EqualizerView;

public final class FragmentEqualizerBindingImpl extends FragmentEqualizerBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;

    // Maps each view id to its index in the bindings array
    static {
        // null means the layout pulls in no included layouts.
        INCLUDES = null;

        VIEWS_WITH_IDS = new SparseIntArray();
        // Slot 0 is left for the root ConstraintLayout, which the constructor reads as
        // bindings[0], so the views with ids start at slot 1.
        VIEWS_WITH_IDS.put(R.id.topGuideline, 1);
        VIEWS_WITH_IDS.put(R.id.equalizer, 2);
        VIEWS_WITH_IDS.put(R.id.presetsSpinner, 3);
        VIEWS_WITH_IDS.put(R.id.resetButton, 4);
        VIEWS_WITH_IDS.put(R.id.bottomGuideline, 5);
        VIEWS_WITH_IDS.put(R.id.bottomBoundary, 6);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starts with all bits set, and the constructor's call to invalidateAll then narrows it to 1.
     */
    private long dirtyFlags = -1;

    public FragmentEqualizerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 is the array size: the six id-mapped views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEWS_WITH_IDS));
    }

    private FragmentEqualizerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the superclass parameter order, not in slot order. For example,
        // bindings[6] (bottomBoundary) is passed first and bindings[1] (topGuideline) last.
        super(bindingComponent, root, (ImageView) bindings[6], (Guideline) bindings[5], (EqualizerView) bindings[2], (Spinner) bindings[3], (Button) bindings[4], (Guideline) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty at once, so the first rebind is scheduled as soon as the binding
        // exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // dirtyFlags is only read or written while holding this monitor, in invalidateAll,
        // hasPendingBindings and executeBindings alike.
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id and value without storing anything, and reports true in each
        // case.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only clears the flag and writes no view, so hasPendingBindings returns false after
            // this runs.
            this.dirtyFlags = 0;
        }
    }

    // This layout has no observed fields
    @Override
    public boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }
}

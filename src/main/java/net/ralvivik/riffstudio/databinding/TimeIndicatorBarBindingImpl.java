/*
 * Binds the time indicator layout from an array of roots. mapBindings finds two views by binding
 * tag, and the constructor stores slot 0 as startTime and slot 1 as endTime. A rebind only clears
 * the pending flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public final class TimeIndicatorBarBindingImpl
        extends TimeIndicatorBarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    private static final SparseIntArray sViewsWithIds = 
            null;
    
    private long mDirtyFlags = -1L;
    
    public TimeIndicatorBarBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // Two slots, 0 and 1, and no id table, so both views must carry binding tags.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2,
            sIncludes, sViewsWithIds));
    }
    private TimeIndicatorBarBindingImpl(DataBindingComponent bindingComponent, 
    View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0]
            , (TextView) bindings[0]
            , (TextView) bindings[1]
            );
        // Both views were located by tag, so both tags are cleared.
        this.startTime.setTag(null);
        this.endTime.setTag(null);
        // Tags all the roots, not only roots[0].
        setRootTag(roots);
        // Runs last, after the fields and tags are set.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // With no bound expressions, resetting the flag is all the rebind does.
            mDirtyFlags = 0L;
        }
    }

    // Field change callback; this layout observes no fields.
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }
}

/*
 * Binds the split time indicator layout from an array of roots. With no id table, mapBindings
 * finds all three views by binding tag, and the constructor assigns slot 1 to indicatorBar, slot 0
 * to currentTime and slot 2 to totalTime. The flag logic only records whether a rebind is pending.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public final class SplitTimeIndicatorBarBindingImpl
        extends SplitTimeIndicatorBarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    private static final SparseIntArray sViewsWithIds = 
            null;
    
    private long mDirtyFlags = -1L;
    
    public SplitTimeIndicatorBarBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3,
            sIncludes, sViewsWithIds));
    }
    private SplitTimeIndicatorBarBindingImpl(DataBindingComponent bindingComponent, 
    View[] roots, Object[] bindings) {
        // The arguments run indicatorBar, currentTime, totalTime, but their slots are 1, 0, 2;
        // swapping the two TextView slots would compile yet exchange the current and total time
        // views.
        super(bindingComponent, roots[0]
            , (View) bindings[1]
            , (TextView) bindings[0]
            , (TextView) bindings[2]
            );
        // Each of the three views was found by its binding tag, so each tag is cleared.
        this.indicatorBar.setTag(null);
        this.currentTime.setTag(null);
        this.totalTime.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Marks the binding pending; requestRebind then schedules executeBindings.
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
            // Clearing the flags is the whole rebind.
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

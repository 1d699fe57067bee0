/*
 * Binds the rating bar layout from an array of root views using a single slot, which is found by
 * its binding tag and stored as ratingBarContainer. The dirty flag only reports whether a rebind
 * is pending, and a rebind writes nothing.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public final class RiffRatingBarBindingImpl
        extends RiffRatingBarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    private static final SparseIntArray sViewsWithIds = 
            null;
    
    private long mDirtyFlags = -1L;
    
    public RiffRatingBarBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // One slot, index 0, so mapBindings needs no id table.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1,
            sIncludes, sViewsWithIds));
    }
    private RiffRatingBarBindingImpl(DataBindingComponent bindingComponent, 
    View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0]
            , (LinearLayout) bindings[0]
            );
        // Clears the binding tag that mapBindings used to find the container.
        ratingBarContainer.setTag(null);

        // Every root in the array is tagged with this binding, while only roots[0] was passed to
        // the base class as the root.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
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
            // Resetting the flags is the entire rebind.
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

/*
 * Binds a two-view layout given as an array of root views. With no id table, mapBindings finds
 * both views by their binding tags, and the private constructor passes slot 1 as the
 * MagicSelectorView and slot 0 as the TextView title to QuickSelectorBinding. The dirty flags only
 * track whether a rebind is pending; nothing is bound.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import net.ralvivik.riffstudio.main.player.ui.MagicSelectorView;

public final class MagicSelectorBindingImpl
        extends QuickSelectorBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    /**
     * With a null id table, each view in the two slots must carry a binding tag to be found.
     */
    private static final SparseIntArray sViewsWithIds = 
            null;
    
    private long mDirtyFlags = -1L;
    
    public MagicSelectorBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2,
            sIncludes, sViewsWithIds));
    }
    private MagicSelectorBindingImpl(DataBindingComponent bindingComponent, 
    View[] roots, Object[] bindings) {
        // Only roots[0] becomes the base class root view, while the whole array is mapped and
        // tagged.
        super(bindingComponent, roots[0], (MagicSelectorView) bindings[1]
            , (TextView) bindings[0]
            );
        this.selectorView.setTag(null);
        this.title.setTag(null);
        // Tags each root in the array with this binding.
        setRootTag(roots);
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
            // The rebind only resets the flags; no view is written.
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

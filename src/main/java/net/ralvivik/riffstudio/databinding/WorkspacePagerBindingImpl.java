/*
 * Binds the workspace pager layout from an array of roots. With no id table, mapBindings finds all
 * three views by binding tag, and the constructor stores slot 2 as leftMirror, slot 1 as
 * rightMirror and slot 0 as waveformWorkspace. The flags only record whether a rebind is pending.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformWorkspace;
import net.ralvivik.riffstudio.shared.ui2.MirrorView;

public final class WorkspacePagerBindingImpl
        extends WorkspacePagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    private static final SparseIntArray sViewsWithIds = 
            null;
    
    private long mDirtyFlags = -1L;
    
    public WorkspacePagerBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3,
            sIncludes, sViewsWithIds));
    }
    private WorkspacePagerBindingImpl(DataBindingComponent bindingComponent, 
    View[] roots, Object[] bindings) {
        // The mirrors sit in reverse slot order, left in 2 and right in 1; because both are
        // MirrorView, swapping them would still compile yet exchange the two views.
        super(bindingComponent, roots[0]
            , (MirrorView) bindings[2]
            , (MirrorView) bindings[1]
            , (WaveformWorkspace) bindings[0]
            );
        // All three views were found by tag, so all three tags are cleared.
        this.leftMirror.setTag(null);
        this.rightMirror.setTag(null);
        this.waveformWorkspace.setTag(null);
        setRootTag(roots);
        // Runs after the fields and tags are set.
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
            // Resets the flags; there is nothing to write.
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

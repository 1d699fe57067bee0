/*
 * Binds the workspace switcher layout from an array of roots across seven slots, all found by
 * binding tag because there is no id table. The constructor casts each slot into the parent's
 * fields, clears every tag, tags the roots with this binding and marks it dirty. A rebind only
 * resets the flags.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;

import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformWorkspace;
import net.ralvivik.riffstudio.shared.ui2.MirrorView;

public final class WorkspaceSwitcherBindingImpl
        extends WorkspaceSwitcherBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    private static final SparseIntArray sViewsWithIds = 
            null;
    
    private long mDirtyFlags = -1L;
    
    public WorkspaceSwitcherBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // Seven slots, 0 to 6, one for each view field in the parent.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7,
            sIncludes, sViewsWithIds));
    }
    private WorkspaceSwitcherBindingImpl(DataBindingComponent bindingComponent, 
    View[] roots, Object[] bindings) {
        // Same-typed pairs sit in descending slots (mirrors 2 then 1, separators 6 then 5,
        // guidelines 4 then 3), so a swapped index would still compile but exchange the two views.
        super(bindingComponent, roots[0]
            , (MirrorView) bindings[2]
            , (MirrorView) bindings[1]
            , (View) bindings[6]
            , (View) bindings[5]
            , (Guideline) bindings[4]
            , (Guideline) bindings[3]
            , (WaveformWorkspace) bindings[0]
            );
        // Every view came from a tag, so all seven tags are cleared.
        this.leftMirror.setTag(null);
        this.rightMirror.setTag(null);
        this.firstSeparator.setTag(null);
        this.secondSeparator.setTag(null);
        this.firstGuideline.setTag(null);
        this.secondGuideline.setTag(null);
        this.waveformWorkspace.setTag(null);
        setRootTag(roots);
        // Runs after all the fields and tags are in place.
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
            // Only the pending state resets.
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
        // Every id is reported as set; nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }
}

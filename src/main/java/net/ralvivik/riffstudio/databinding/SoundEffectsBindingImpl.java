/*
 * Builds the sound effects binding from an inflated panel. mapBindings fills a 4-slot array with
 * the root ConstraintLayout at 0 and the pitch selector, speed selector and bottom boundary at 1
 * to 3, and the private constructor casts them into the parent's fields. Nothing is bound to data,
 * so invalidateAll, hasPendingBindings and executeBindings only set, read and clear a single dirty
 * bit.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.player.ui.QuickPitchSelector;
import net.ralvivik.riffstudio.player.ui.QuickSpeedSelector;

public final class SoundEffectsBindingImpl extends SoundEffectsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These two button ids map to slots that the constructor casts to QuickPitchSelector and
        // QuickSpeedSelector. The ids must therefore sit on views of those types in the layout, or
        // the casts fail.
        sViewsWithIds.put(R.id.changePitchButton, 1);
        sViewsWithIds.put(R.id.changeSpeedButton, 2);
        sViewsWithIds.put(R.id.bottomBoundary, 3);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    public SoundEffectsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SoundEffectsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The bottom boundary is the parent's first parameter, so slot 3 is read first, then slots
        // 1 and 2.
        super(bindingComponent, root
            , (ImageView) bindings[3]
            , (QuickPitchSelector) bindings[1]
            , (QuickSpeedSelector) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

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

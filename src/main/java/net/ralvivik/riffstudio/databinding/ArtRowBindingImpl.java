/*
 * Turns an inflated art row into its binding. mapBindings fills a 5-slot array, with the root at 0
 * and the art, title, subtitle and options button at 1 to 4 as sViewsWithIds lists them, and the
 * private constructor casts each slot into the parent's fields. Because nothing is bound,
 * invalidateAll marks the row dirty and schedules a rebind, and executeBindings only resets the
 * flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.ImageStackView;

public final class ArtRowBindingImpl extends ArtRowBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.art, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.optionsButton, 4);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    public ArtRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ArtRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order is art, options button, subtitle, title, so the slots are read as 1,
        // 4, 3, 2.
        super(bindingComponent, root
            , (ImageStackView) bindings[1]
            , (ImageButton) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last so the rebind it requests sees a fully built binding. Until executeBindings
        // runs, hasPendingBindings reports true.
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

    /**
     * Returns true for every id without storing the value, since this binding has no variable
     * fields to assign.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }
}

/*
 * Binds a queue row: mapBindings fills five slots, the ConstraintLayout root at 0 and the art
 * quad, title, subtitle and options button at ids 1 to 4. The constructor passes them to the
 * superclass, keeps the root here and stores the binding on the view. Nothing is observed and no
 * variable is stored, so invalidateAll sets one bit that executeBindings only clears.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.master.ui.ImageQuadView;

public final class QueueListItemBindingImpl extends QueueListItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.queueArt, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.optionsButton, 4);
    }


    public QueueListItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }
    private QueueListItemBindingImpl
    (DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Casts by slot number, not parameter order: options button 4, art 1, subtitle 3, title 2.
        super(bindingComponent, view
                , (ImageButton) bindings[4]
                , (ImageQuadView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root is held only in this class; its tag is cleared before setRootTag stores this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag; any nonzero value means a pending rebind.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // Nothing is registered, so every change is reported as unhandled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Reports any variable id as set without storing it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}

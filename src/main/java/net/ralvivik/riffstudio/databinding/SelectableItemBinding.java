/*
 * Binds a selectable row: mapBindings fills six slots, the ConstraintLayout container at 0 and
 * five views at ids 1 to 5. The constructor passes them to SelectableItemBase and stores the
 * binding on the view. Nothing is observed and no variable is stored, so invalidateAll sets one
 * bit that executeBindings only clears.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class SelectableItemBinding extends SelectableItemBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;

    static {
        // Slot 0 is the container root; the ids map to slots 1 to 5, and the constructor casts
        // each slot to its matching field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.albumCover, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.optionsButton, 4);
        sViewsWithIds.put(R.id.selectedIcon, 5);
    }


    public SelectableItemBinding(DataBindingComponent bindingComponent, View view) {
        // The count 6 covers the root slot plus the five id slots.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }
    private SelectableItemBinding
    (DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Casts by slot number: cover 1, container 0, options button 4, selected icon 5, subtitle
        // 3, title 2.
        super(bindingComponent, view
                , (ImageView) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (ImageButton) bindings[4]
                , (ImageView) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        // The container is the root; its tag is cleared before setRootTag stores this binding.
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag; hasPendingBindings reports true until executeBindings clears
            // it.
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
        // Nothing is registered, so every field change returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Any variable id is reported as set without being stored.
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

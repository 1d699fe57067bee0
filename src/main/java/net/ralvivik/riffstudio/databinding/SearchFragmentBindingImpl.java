/*
 * Fills SearchFragmentBinding from an eight-slot view array: the ConstraintLayout root is slot 0,
 * and the other seven views are found by id. Nothing is bound, so the dirty flag only records a
 * pending rebind, which the constructor requests and executeBindings clears.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class SearchFragmentBindingImpl extends SearchFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Starts fully set until invalidateAll in the constructor sets it to 0x1.
     */
    private long dirtyFlags = -1L;

    public SearchFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus the seven ids in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private SearchFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (FrameLayout) bindings[7]
                , (ImageButton) bindings[2]
                , (ImageButton) bindings[4]
                , (TextView) bindings[6]
                , (ConstraintLayout) bindings[1]
                , (RecyclerView) bindings[5]
                , (EditText) bindings[3]
                , (ConstraintLayout) bindings[0]
        );
        // Clears the root's binding tag after mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // The only bit used; any non-zero value counts as pending.
            this.dirtyFlags = 0x1;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No expressions, so a pass just clears the flag.
            this.dirtyFlags = 0;
        }
    }

    static {
        includes = null;
        // The ids back and noResults fill the backButton and noResultsView fields through slots 2
        // and 6.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.notAToolbar, 1);
        viewsWithIds.put(R.id.back, 2);
        viewsWithIds.put(R.id.searchInput, 3);
        viewsWithIds.put(R.id.clearButton, 4);
        viewsWithIds.put(R.id.recyclerView, 5);
        viewsWithIds.put(R.id.noResults, 6);
        viewsWithIds.put(R.id.actionBarContainer, 7);
    }
}

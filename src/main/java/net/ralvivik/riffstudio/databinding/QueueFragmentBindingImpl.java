/*
 * Fills QueueFragmentBinding from a seven-slot view array. The coordinator root is slot 0 and
 * holds the included empty-state layout in slot 1; the other views are found by id. The layout has
 * no variables of its own, so the flags track only a full rebind and changes reported by the
 * include, and each pass clears them and executes the include.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.PlayNowButton;
import net.ralvivik.riffplayer.ui.QueueHeaderView;

public final class QueueFragmentBindingImpl extends QueueFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;

    public QueueFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 is the root, 1 is the include, and 2 to 6 come from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private QueueFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (FrameLayout) bindings[6]
                , (FloatingActionButton) bindings[5]
                , (TitleSubtitleBinding) bindings[1]
                , (PlayNowButton) bindings[4]
                , (RecyclerView) bindings[3]
                , (QueueHeaderView) bindings[2]
                , (CoordinatorLayout) bindings[0]
        );
        // Clears the root's binding tag once mapping is done.
        this.rootCoordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full rebind and bit 0x1 an empty-state change, so 0x2 alone is
            // enough to make hasPendingBindings true.
            this.dirtyFlags = 0x2;
        }
        // The include keeps its own flags, so it has to be invalidated separately.
        this.emptyStateBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.emptyStateBinding.hasPendingBindings()) {
            return true;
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
        // Only slot 0 is observed; any other slot returns false and leaves the flags unchanged.
        switch (localFieldId) {
            case 0:
                return onChangeEmptyState(fieldId);
        }
        return false;
    }

    private boolean onChangeEmptyState(int fieldId) {
        // Field id 0 means the whole observed object changed; other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No expression here reads the flags, so they are cleared without being read before
            // the include runs.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.emptyStateBinding);
    }

    static {
        includes = new ViewDataBinding.IncludedLayouts(7);
        // The empty-state layout is included under the root in slot 0 and bound into slot 1.
        includes.setIncludes(0,
                new String[]{"layout_fragment_queue_empty_state"},
                new int[]{1}, new int[]{R.layout.layout_fragment_queue_empty_state});
        // Views with ids but no expressions, mapped to slots 2 to 6.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.savedQueueHeader, 2);
        viewsWithIds.put(R.id.recyclerView, 3);
        viewsWithIds.put(R.id.playNowButton, 4);
        viewsWithIds.put(R.id.addTracksButton, 5);
        viewsWithIds.put(R.id.actionBarContainer, 6);
    }
}

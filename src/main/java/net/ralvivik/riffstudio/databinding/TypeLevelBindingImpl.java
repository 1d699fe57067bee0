/*
 * Builds the type level binding from an inflated screen. mapBindings fills a 5-slot array, with
 * the root FrameLayout at 0 and the recycler view, fast scroller, action bar container and
 * empty-state stub at 1 to 4. The constructor wraps the stub in a ViewStubProxy before passing the
 * views on. Besides clearing the dirty bit, executeBindings also forwards to the stub's binding
 * once one exists.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import net.ralvivik.riffplayer.R;

public final class TypeLevelBindingImpl extends TypeLevelBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.fastScroller, 2);
        sViewsWithIds.put(R.id.actionBarContainer, 3);
        sViewsWithIds.put(R.id.emptyStateViewStub, 4);
    }

    private long mDirtyFlags = -1L;
    private final FrameLayout rootLayout;
    public TypeLevelBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TypeLevelBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (FrameLayout) bindings[3]
            , new android.databinding.ViewStubProxy((ViewStub) bindings[4])
            , (FastScroller) bindings[2]
            , (RecyclerView) bindings[1]
            );
        // Links the proxy to this binding, so a layout inflated from the stub gets its own binding
        // created with this binding's component.
        this.emptyStateViewStub.setContainingBinding(this);
        this.rootLayout = (FrameLayout) bindings[0];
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
        // also run the bindings of the stub's layout once it has been inflated
        if (emptyStateViewStub.getBinding() != null) {
            // The null check covers the time before inflation, when the proxy holds no binding.
            // After that, executeBindingsOn runs the inner binding's pending work in the same
            // pass.
            executeBindingsOn(emptyStateViewStub.getBinding());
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

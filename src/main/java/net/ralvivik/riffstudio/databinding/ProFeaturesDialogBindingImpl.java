/*
 * Builds a ProFeaturesDialogBinding from the inflated dialog. mapBindings fills eight slots: the
 * root at 0 and seven views at 1 to 7, in the order of the static id map. The private constructor
 * reorders them to match the superclass signature; for example, slot 7 is the done button passed
 * second, and slot 1 is the container passed sixth. The root arrives in the inherited public root
 * field, so no private root is kept, and the dirty flag is the only mutable state.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class ProFeaturesDialogBindingImpl extends ProFeaturesDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.mainContainer, 1);
        sViewsWithIds.put(R.id.logo, 2);
        sViewsWithIds.put(R.id.headerRiffStudio, 3);
        sViewsWithIds.put(R.id.featureList, 4);
        sViewsWithIds.put(R.id.offerPeriod, 5);
        sViewsWithIds.put(R.id.unlockedFeaturesSummary, 6);
        sViewsWithIds.put(R.id.doneButton, 7);
    }

    public ProFeaturesDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ProFeaturesDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that id in the layout; a mismatch throws
        // ClassCastException during construction.
        super(bindingComponent, root, (FrameLayout) bindings[0],
                (Button) bindings[7],
                (RecyclerView) bindings[4],
                (TextView) bindings[3],
                (ImageView) bindings[2],
                (LinearLayout) bindings[1],
                (TextView) bindings[5],
                (TextView) bindings[6]);
        // this.root is the inherited FrameLayout field taken from slot 0, while root on the next
        // line is the constructor's View parameter.
        this.root.setTag(null);
        setRootTag(root);
        // Queues the first rebind; until it runs, hasPendingBindings stays true.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all a rebind does here.
            mDirtyFlags = 0L;
        }
    }
}

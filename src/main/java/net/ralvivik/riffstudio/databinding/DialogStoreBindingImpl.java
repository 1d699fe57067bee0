/*
 * Concrete store dialog binding. A static table gives the five views that have ids slots 1 to 5 in
 * a six-entry array filled by mapBindings, with slot 0 being the root. The private constructor
 * casts the slots into the parent's fields. There are no variables, so executeBindings only clears
 * the dirty flag.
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

public final class DialogStoreBindingImpl extends DialogStoreBinding {

    //**********************************************************************//

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slot 3 holds the headerRiffPlayer view, which becomes headerText.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.mainContainer, 1);
        viewsWithIds.put(R.id.logo, 2);
        viewsWithIds.put(R.id.headerRiffPlayer, 3);
        viewsWithIds.put(R.id.featureList, 4);
        viewsWithIds.put(R.id.doneButton, 5);
    }

    //**********************************************************************//

    private long dirtyFlags = -1;

    //**********************************************************************//

    public DialogStoreBindingImpl(DataBindingComponent bindingComponent, View root_) {
        // There are six slots: the root plus the five ids.
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 6, includes, viewsWithIds));
    }

    private DialogStoreBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // The arguments follow the parent constructor's order, not slot order: container is slot
        // 0, doneButton 5, featureList 4, headerText 3, logo 2 and mainContainer 1.
        super(bindingComponent, root_, (FrameLayout) bindings[0], (Button) bindings[5], (RecyclerView) bindings[4], (TextView) bindings[3], (ImageView) bindings[2], (LinearLayout) bindings[1]);
        // set bindingData
        container.setTag(null);

        // Links the root view back to this binding.
        setRootTag(root_);
        // Sets the single dirty bit and requests the first binding pass.
        invalidateAll();
    }

    //**********************************************************************//

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // No observable fields exist, so no field change ever needs a rebind.
        return false;
    }

    //**********************************************************************//

} // ..class

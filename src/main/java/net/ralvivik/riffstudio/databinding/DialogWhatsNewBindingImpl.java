/*
 * Concrete what's-new binding. mapBindings fills a two-slot array: slot 1, from the
 * whatsNewVersion id, becomes versionText, and slot 0, the root LinearLayout, is kept privately as
 * versionContainer. With no variables, executeBindings only clears the dirty flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class DialogWhatsNewBindingImpl extends DialogWhatsNewBinding {

    //**********************************************************************//

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Slot 0 belongs to the root, so the single id takes slot 1.
        viewsWithIds.put(R.id.whatsNewVersion, 1);
    }

    //**********************************************************************//

    private final LinearLayout versionContainer;

    private long dirtyFlags = -1L;

    //**********************************************************************//

    public DialogWhatsNewBindingImpl(DataBindingComponent bindingComponent, View root_) {
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 2, includes, viewsWithIds));
    }

    private DialogWhatsNewBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // The parent takes only versionText; this subclass stores the root itself below.
        super(bindingComponent, root_, (TextView) bindings[1]);
        // set bindingData
        versionContainer = (LinearLayout) bindings[0];
        versionContainer.setTag(null);

        // Registers this binding on the root view so it can be looked up from that view.
        setRootTag(root_);
        // Marks the binding dirty and requests the first binding pass.
        invalidateAll();
    }

    //**********************************************************************//

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings resets the flag.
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
        // There are no observed fields, so field changes never cause a rebind.
        return false;
    }

    //**********************************************************************//

} // ..class

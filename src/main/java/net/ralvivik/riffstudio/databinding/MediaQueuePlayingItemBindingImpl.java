/*
 * Maps the playing-row layout into seven slots and forwards six of them to the base class, keeping
 * slot 0 as the root LinearLayout. The headers sit at slots 1 and 6, around the cover, title,
 * subtitle and drag handle at 2 to 5. Construction calls invalidateAll(), so hasPendingBindings()
 * is true until executeBindings() runs and zeroes the flag, which is all that pass does.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

/**
 * Binding for the item_media_queue_playing layout.
 */
public final class MediaQueuePlayingItemBindingImpl extends MediaQueuePlayingItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The highest slot is 6, so mapBindings is called with 7 slots; adding a view here means
        // raising that count.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nowPlayingHeader, 1);
        sViewsWithIds.put(R.id.albumCover, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.subtitle, 4);
        sViewsWithIds.put(R.id.dragHandle, 5);
        sViewsWithIds.put(R.id.comingUpHeader, 6);
    }

    // views
    private final LinearLayout rootLayout;

    public MediaQueuePlayingItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MediaQueuePlayingItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order (cover, coming-up header, drag handle,
        // now-playing header, subtitle, title), not slot order.
        super(bindingComponent, root, (ImageView) bindings[2], (TextView) bindings[6], (ImageButton) bindings[5], (TextView) bindings[1], (TextView) bindings[4], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    private long dirtyFlags = -1L;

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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        // Any variable id is reported as set; nothing is stored or bound.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

}

/*
 * Binds the waveform workspace layout from an array of roots using four slots. Slot 0, the
 * WaveformScrollView, is found by its binding tag, and slots 1 to 3 by the ids in the table. The
 * constructor casts each slot into the parent's fields and marks the binding dirty; a rebind only
 * clears the flags.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.ui.waveform.Waveform;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.WaveformOverlay;

public final class WaveformWorkspaceBindingImpl
        extends WaveformWorkspaceBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    /**
     * Slot 0 is missing here because the scroll view is matched by tag; the highest listed slot,
     * 3, fits within the count of 4 given to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = 
            new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.waveformFullAreaContainer, 1);
            sViewsWithIds.put(R.id.waveformOverlay, 2);
                sViewsWithIds.put(R.id.waveform, 3);
    }
    
    private long mDirtyFlags = -1L;
    
    public WaveformWorkspaceBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4,
            sIncludes, sViewsWithIds));
    }
    private WaveformWorkspaceBindingImpl(DataBindingComponent bindingComponent, 
    View[] roots, Object[] bindings) {
        // The arguments waveform, container, overlay and scroll view come from slots 3, 1, 2 and
        // 0; each cast must match the type of the view in its slot, or construction throws
        // ClassCastException.
        super(bindingComponent, roots[0]
            , (Waveform) bindings[3]
            , (FrameLayout) bindings[1]
            , (WaveformOverlay) bindings[2]
            , (WaveformScrollView) bindings[0]
            );
        // Only the scroll view's tag is cleared, because it alone was found by tag.
        this.waveformScrollView.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // The binding stays pending until executeBindings resets this.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so this only resets the flags.
            mDirtyFlags = 0L;
        }
    }

    // Field change callback; this layout observes no fields.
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

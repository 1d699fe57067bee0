/*
 * Concrete binding for the queue header content, built from a single root. The motion layout is
 * that root and fills slot 0 through its tag; the cover art frame, title and caption are found by
 * id in slots 1 to 3. After mapping, the root's tag is cleared and replaced by setRootTag, and a
 * rebind is requested.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.motion.MotionLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class QueueHeaderContentBindingImpl extends QueueHeaderContentBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coverArtFrame, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.caption, 3);
  }

  private long mDirtyFlags = -1L;

  public QueueHeaderContentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root plus the three views listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private QueueHeaderContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The caption is slot 3 but comes first in the parent's parameter list, which is alphabetical
    // by field.
    super(bindingComponent, root, (TextView) bindings[3]
        , (FrameLayout) bindings[1]
        , (MotionLayout) bindings[0]
        , (TextView) bindings[2]
        );
    this.motionLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Reads the flag under the same lock that invalidateAll and executeBindings use.
   */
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
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId) {
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable) {
      return true;
  }
}

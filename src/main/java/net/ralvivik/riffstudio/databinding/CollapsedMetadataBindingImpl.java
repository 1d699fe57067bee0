/*
 * Concrete binding for the collapsed metadata display. The two frames carry no ids here and are
 * located by their binding tags in slots 0 and 1, while the four text views are found by id in
 * slots 2 to 5. The private constructor then reorders the slots to match the parent's parameter
 * order.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class CollapsedMetadataBindingImpl extends CollapsedMetadataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each title sits one slot below its artist: view1Title is slot 2 and view1Artist is slot 3,
    // which the constructor hands over as title1 and artist1.
    sViewsWithIds.put(R.id.view1Title, 2);
    sViewsWithIds.put(R.id.view1Artist, 3);
    sViewsWithIds.put(R.id.view2Title, 4);
    sViewsWithIds.put(R.id.view2Artist, 5);
  }

  private long mDirtyFlags = -1L;

  public CollapsedMetadataBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
  }
  private CollapsedMetadataBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], (FrameLayout) bindings[0]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (FrameLayout) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        );
    // Both frames were found by tag, so both tags are cleared; the text views, found by id, are
    // not touched.
    this.frame1.setTag(null);
    this.frame2.setTag(null);
    setRootTag(roots);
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
      if (mDirtyFlags != 0) {
          return true;
      }
    }
    return false;
  }

  /**
   * No variables exist, so there is nothing to apply; clearing the flag is enough for
   * hasPendingBindings to report false.
   */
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

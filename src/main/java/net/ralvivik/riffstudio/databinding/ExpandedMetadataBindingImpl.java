/*
 * Concrete binding for the expanded metadata display, laid out like the collapsed one: the two
 * linear layouts sit in tag-located slots 0 and 1, and the four text views in id-located slots 2
 * to 5. After the parent constructor takes the reordered slots, both frame tags are cleared, the
 * roots are tagged and a rebind is requested.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class ExpandedMetadataBindingImpl extends ExpandedMetadataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view1Title, 2);
    sViewsWithIds.put(R.id.view1Artist, 3);
    sViewsWithIds.put(R.id.view2Title, 4);
    sViewsWithIds.put(R.id.view2Artist, 5);
  }

  private long mDirtyFlags = -1L;

  public ExpandedMetadataBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    // Six slots: the two frames plus the four text views.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
  }
  private ExpandedMetadataBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Slot 3 holds view1Artist and slot 2 holds view1Title, so artist1 is passed before title1
    // even though its slot number is higher.
    super(bindingComponent, roots[0], (LinearLayout) bindings[0]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        );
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

  @Override
  public final void executeBindings() {
    // Resets the only flag; hasPendingBindings then returns false until invalidateAll runs again.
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

/*
 * Builds the feature showcase page binding from one or more root views and pulls the four tagged
 * views out of the layout. It keeps a dirty bit only so the runtime can ask whether a pass is
 * pending. No expressions are bound, so executeBindings just clears that bit and never touches the
 * views.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import net.ralvivik.riffstudio.profeatures.PhoneFrameView;

public final class FeatureShowcasePageBindingImpl extends FeatureShowcasePageBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  private long dirtyFlags;

  public FeatureShowcasePageBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    // mapBindings walks the roots and fills a four-slot array from each view's binding tag; with
    // no id map, every one of the four views must carry such a tag.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, includes, viewsWithIds));
  }

  private FeatureShowcasePageBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Slot order follows the tags: 0 subtitle, 1 title, 2 spacer, 3 phone frame.
    super(bindingComponent, roots[0], (Space) bindings[2],(TextView) bindings[1],(PhoneFrameView) bindings[3],(TextView) bindings[0]);
    this.dirtyFlags = -1L;
    this.spacer.setTag(null);
    this.title.setTag(null);
    this.phoneFrame.setTag(null);
    this.subtitle.setTag(null);
    // Storing the binding on the roots lets DataBindingUtil find it again from a root view.
    setRootTag(roots);
    invalidateAll();
  }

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
        return dirtyFlags != 0
        ;
    }
  }

  @Override
  public final boolean setVariable(int variable, Object variableValue) {
    // Returns true for any variable id without storing the value.
    return true;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}

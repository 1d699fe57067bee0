/*
 * Wires a title/subtitle layout whose root is a ConstraintLayout. Title and subtitle are found by
 * view id and the root by its binding tag. No values are ever bound, so executeBindings only
 * clears the pending bit that invalidateAll sets.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class TitleSubtitleBindingImpl extends TitleSubtitleBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // The id map puts title in slot 1 and subtitle in slot 2 of the three-slot array; slot 0 is
    // the tagged root.
    viewsWithIds.put(R.id.title, 1);
    viewsWithIds.put(R.id.subtitle, 2);
  }

  private final ConstraintLayout rootLayout;

  private long dirtyFlags;

  public TitleSubtitleBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }

  private TitleSubtitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, (TextView) bindings[1],(TextView) bindings[2]);
    this.dirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Only the root carried a binding tag, so only its tag is cleared; title and subtitle were
    // matched by id.
    this.rootLayout.setTag(null);
    setRootTag(root);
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
    // Accepts any variable id and ignores the value.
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

/*
 * Base for plain layout bindings that expose no views and pass 0 observed fields to
 * ViewDataBinding.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class LayoutBaseBinding extends ViewDataBinding {
  
  protected LayoutBaseBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}

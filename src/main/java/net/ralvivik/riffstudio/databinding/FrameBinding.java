/*
 * Binding base for a layout whose only view is its root; it adds no fields and tracks no
 * observable fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class FrameBinding extends ViewDataBinding {

    protected FrameBinding(android.databinding.DataBindingComponent bindingComponent, View root_) {
        super(bindingComponent, root_, 0);
    }

}

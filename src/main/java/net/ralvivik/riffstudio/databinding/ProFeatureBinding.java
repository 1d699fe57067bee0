/*
 * Holds the pro feature item's container, button, title, checkmark and description views, plus a
 * ProductItem for subclasses to bind. The 1 passed to the parent reserves one observed-field slot,
 * unlike the other bindings here, which pass 0.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.ralvivik.riffstudio.profeatures.ui.Checkmark;

public abstract class ProFeatureBinding extends ViewDataBinding {

    /**
     * Product data this binding shows. It is protected, left for subclasses to set, and starts as
     * null.
     */
    protected net.ralvivik.riffstudio.profeatures.ProductListAdapter.ProductItem item;

    public final FrameLayout container;

    public final Button button;

    public final TextView title;

    public final Checkmark checkmark;

    public final TextView description;

    protected ProFeatureBinding(android.databinding.DataBindingComponent bindingComponent, View root_
        , FrameLayout container
        , Button button
        , TextView title
        , Checkmark checkmark
        , TextView description
        ) {
        super(bindingComponent, root_, 1);
        this.container = container;
        this.button = button;
        this.title = title;
        this.checkmark = checkmark;
        this.description = description;
    }
}

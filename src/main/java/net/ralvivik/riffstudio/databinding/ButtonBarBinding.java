/*
 * Holds the breadcrumb bar's container, detail tab button and master tab image button for
 * subclasses that fill them from a mapped layout.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Base for the breadcrumbs bar: its container and the master and detail tabs. The 0 means no
 * observed fields.
 */
public abstract class ButtonBarBinding extends ViewDataBinding {

    public final LinearLayout container;
    public final Button detailTab;
    public final ImageButton masterTab;

    /**
     * Subclasses pass views already cast from their bindings array; the fields are final, so they
     * stay fixed for the binding's life.
     */
    protected ButtonBarBinding(DataBindingComponent bindingComponent,
                               View root,
                               LinearLayout container,
                               Button detailTab,
                               ImageButton masterTab) {
        super(bindingComponent, root, 0);
        this.container = container;
        this.detailTab = detailTab;
        this.masterTab = masterTab;
    }
}

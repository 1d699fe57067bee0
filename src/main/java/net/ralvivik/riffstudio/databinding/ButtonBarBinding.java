package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Base for a bar with an action button and a menu button. The 0 means no observed fields.
 */
public abstract class ButtonBarBinding extends ViewDataBinding {

    public final Button actionButton;
    public final ImageButton menuButton;

    protected ButtonBarBinding(DataBindingComponent bindingComponent,
                               View root,
                               Button actionButton,
                               ImageButton menuButton) {
        super(bindingComponent, root, 0);
        this.actionButton = actionButton;
        this.menuButton = menuButton;
    }
}

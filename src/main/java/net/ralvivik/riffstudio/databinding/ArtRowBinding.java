/*
 * Exposes the art row's ImageStackView, options button, title and subtitle as final fields
 * assigned once in the constructor. The 0 given to the parent means the row observes no fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralvivik.riffplayer.ui.ImageStackView;

public abstract class ArtRowBinding extends ViewDataBinding {

    public final ImageStackView art;

    public final ImageButton optionsButton;

    public final TextView subtitle;

    public final TextView title;

    protected ArtRowBinding(android.databinding.DataBindingComponent bindingComponent, View root_
        , ImageStackView art
        , ImageButton optionsButton
        , TextView subtitle
        , TextView title
        ) {
        super(bindingComponent, root_, 0);
        this.art = art;
        this.optionsButton = optionsButton;
        this.subtitle = subtitle;
        this.title = title;
    }
}

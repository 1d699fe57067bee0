/*
 * Exposes the track row's options button, selected icon, track text, title and subtitle as final
 * fields, each assigned once by the subclass constructor. The 0 sent to the parent means no fields
 * are observed.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TrackRowBinding extends ViewDataBinding {

    public final ImageButton optionsButton;

    public final ImageView selectedIcon;

    public final TextView subtitle;

    public final TextView title;

    public final TextView track;

    protected TrackRowBinding(android.databinding.DataBindingComponent bindingComponent, View root_
        , ImageButton optionsButton
        , ImageView selectedIcon
        , TextView subtitle
        , TextView title
        , TextView track
        ) {
        super(bindingComponent, root_, 0);
        this.optionsButton = optionsButton;
        this.selectedIcon = selectedIcon;
        this.subtitle = subtitle;
        this.title = title;
        this.track = track;
    }
}

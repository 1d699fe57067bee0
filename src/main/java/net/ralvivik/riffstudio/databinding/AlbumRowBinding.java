/*
 * Exposes the album row's cover image, container, title and subtitle as final fields, each set
 * once by the subclass constructor from the mapped view tree. The 0 passed to the parent means the
 * row watches no observable fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class AlbumRowBinding extends ViewDataBinding {

    public final ImageView albumCover;

    public final ConstraintLayout container;

    public final TextView subtitle;

    public final TextView title;

    protected AlbumRowBinding(android.databinding.DataBindingComponent bindingComponent, View root_
        , ImageView albumCover
        , ConstraintLayout container
        , TextView subtitle
        , TextView title
        ) {
        super(bindingComponent, root_, 0);
        this.albumCover = albumCover;
        this.container = container;
        this.subtitle = subtitle;
        this.title = title;
    }
}

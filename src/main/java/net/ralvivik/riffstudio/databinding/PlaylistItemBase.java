/*
 * Base for master list rows: holds the artwork quad, title and subtitle views, plus the MasterItem
 * that PlaylistItemBinding stores in item.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import net.ralvivik.riffstudio.main.master.MasterItem;
import net.ralvivik.riffstudio.main.master.ui.ImageQuadView;

public abstract class PlaylistItemBase extends ViewDataBinding {

    public final ImageQuadView artwork;
    public final TextView title;
    public final TextView subtitle;

    protected PlaylistItemBase(DataBindingComponent bindingComponent,
                               View root,
                               ImageQuadView artwork,
                               TextView title,
                               TextView subtitle) {
        // Reserves local field ids 0 to 2, which PlaylistItemBinding uses for the item's two
        // observables and the item itself.
        super(bindingComponent, root, 3);
        this.artwork = artwork;
        this.title = title;
        this.subtitle = subtitle;
    }

    protected MasterItem item;

}

/*
 * Holds direct references to the icon and text views of the add-to-playlist item layout, so
 * callers need no view lookups. The static inflate builds the layout and returns its binding, and
 * the concrete subclass fills both fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class AddToPlaylistItemBinding extends ViewDataBinding {

    public final ImageView icon;

    public final TextView text;

    protected AddToPlaylistItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_
        , ImageView icon
        , TextView text
        ) {
        super(bindingComponent, root_, 0);
        this.icon = icon;
        this.text = text;
    }

    /**
     * Inflates item_add_to_playlist_item with root used only for layout parameters. attachToParent
     * is false, so the caller must add the returned root view to a parent itself.
     */
    public static AddToPlaylistItemBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (AddToPlaylistItemBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_add_to_playlist_item, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Exposes the add-to-playlist dialog's title text view and its RecyclerView as public fields. It
 * also provides a factory that inflates the dialog layout with the default binding component.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class AddToPlaylistDialogBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final TextView title;

    protected AddToPlaylistDialogBinding(DataBindingComponent bindingComponent, View root_,
            RecyclerView recyclerView, TextView title) {
        super(bindingComponent, root_, 0);
        this.recyclerView = recyclerView;
        this.title = title;
    }

    public static AddToPlaylistDialogBinding inflate(
            LayoutInflater inflater, ViewGroup root) {
        // Passing root with attachToParent false lets layout params be created for that parent
        // without adding the view to it; the caller attaches the returned root itself.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_add_to_playlist, root, false,
                DataBindingUtil.getDefaultComponent());
    }
}

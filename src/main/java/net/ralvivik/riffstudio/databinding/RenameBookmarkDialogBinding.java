/*
 * Holds the EditText of the rename-bookmark dialog. It offers a factory that inflates that layout
 * with the default binding component and no parent.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.ralvivik.riffplayer.R;

public abstract class RenameBookmarkDialogBinding extends ViewDataBinding {

    public final EditText editText;

    protected RenameBookmarkDialogBinding(DataBindingComponent bindingComponent, View root_, EditText editText_) {
        super(bindingComponent, root_, 0);
        editText = editText_;
    }

    public static RenameBookmarkDialogBinding inflate(LayoutInflater inflater) {
        // attachToParent is false and there is no parent, so nothing is attached and the root's
        // layout params are not resolved.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_rename_bookmark, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Wraps the create-setlist dialog's single EditText. Its factory inflates that layout without a
 * parent, leaving the caller to place the returned root view.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.ralvivik.riffplayer.R;

public abstract class CreateSetlistDialogBinding extends ViewDataBinding {

    public final EditText editText;

    protected CreateSetlistDialogBinding(DataBindingComponent bindingComponent, View root_, EditText editText_) {
        super(bindingComponent, root_, 0);
        editText = editText_;
    }

    public static CreateSetlistDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent, the layout params of the layout's root are not resolved during
        // inflation.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_create_setlist, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}

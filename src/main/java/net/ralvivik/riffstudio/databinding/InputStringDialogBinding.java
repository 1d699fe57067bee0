/*
 * Holds the EditText of a single-field text-input dialog. Its factory inflates that layout without
 * a parent view, leaving placement to the caller.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.ralvivik.riffplayer.R;

public abstract class InputStringDialogBinding extends ViewDataBinding {

    public final EditText editText;

    protected InputStringDialogBinding(DataBindingComponent bindingComponent, View root_, EditText editText_) {
        super(bindingComponent, root_, 0);
        editText = editText_;
    }

    public static InputStringDialogBinding inflate(LayoutInflater inflater) {
        // Because no parent is given, layout params on the layout's root are not resolved during
        // inflation.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_input_string, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}

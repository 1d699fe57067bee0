/*
 * Abstract binding for the what's-new dialog layout, exposing only its version TextView. inflate
 * uses no parent, so the dialog code decides where the returned root goes.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class DialogWhatsNewBinding extends ViewDataBinding {

    //**********************************************************************//

    public final TextView versionText;

    //**********************************************************************//

    protected DialogWhatsNewBinding(DataBindingComponent bindingComponent, View root_, TextView versionText) {
        // There are no observed fields.
        super(bindingComponent, root_, 0);
        this.versionText = versionText;
    }

    //**********************************************************************//

    public static DialogWhatsNewBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout params from the XML are not
        // applied; the default binding component is used.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_whats_new, null, false, DataBindingUtil.getDefaultComponent());
    }

    //**********************************************************************//

} // ..class

/*
 * Exposes the request dialog's text, rating bar and "not now" button as public fields and inflates
 * that layout through the data binding library. The layout binds no variables, so callers work
 * with the views directly.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.rate.RiffRatingBar;

public abstract class RequestDialogBinding extends ViewDataBinding {

    public final Button notNow;
    public final RiffRatingBar ratingBar;
    public final TextView requestText;

    protected RequestDialogBinding(DataBindingComponent bindingComponent, View root, Button notNow, RiffRatingBar ratingBar, TextView requestText) {
        super(bindingComponent, root, 0);
        this.notNow = notNow;
        this.ratingBar = ratingBar;
        this.requestText = requestText;
    }

    /**
     * Inflates with no parent and no attachment, so the caller must place the returned root, which
     * gets no container layout parameters.
     */
    public static RequestDialogBinding inflate(LayoutInflater inflater) {
        return (RequestDialogBinding)DataBindingUtil.inflate(inflater, R.layout.layout_rta_request_dialog, null, false, DataBindingUtil.getDefaultComponent());
    }

}

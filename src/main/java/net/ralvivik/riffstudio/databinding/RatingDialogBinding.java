/*
 * Exposes the rating bar of the rating dialog layout and inflates that layout through the data
 * binding library; the layout binds no variables.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.rate.RiffRatingBar;

public abstract class RatingDialogBinding extends ViewDataBinding {

    public final RiffRatingBar ratingBar;

    protected RatingDialogBinding(DataBindingComponent bindingComponent, View root, RiffRatingBar ratingBar) {
        super(bindingComponent, root, 0);
        this.ratingBar = ratingBar;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and the
     * caller must attach it.
     */
    public static RatingDialogBinding inflate(LayoutInflater inflater) {
        return (RatingDialogBinding)DataBindingUtil.inflate(inflater, R.layout.layout_rta_rating_dialog, null, false, DataBindingUtil.getDefaultComponent());
    }

}

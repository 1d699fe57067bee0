/*
 * Exposes the single container view of the riff rating bar layout, and a factory that inflates
 * that layout into a parent and returns the typed binding.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.ralvivik.riffplayer.R;

public abstract class RiffRatingBarBinding extends ViewDataBinding {

    protected RiffRatingBarBinding(DataBindingComponent bindingComponent, View root_
        , LinearLayout ratingBarContainer
    ) {
        // No observable local fields.
        super(bindingComponent, root_, 0);
        this.ratingBarContainer = ratingBarContainer;
    }
        public final LinearLayout ratingBarContainer;
    
    public static RiffRatingBarBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // attachToParent is true, so the inflated view is added to root; the cast throws
        // ClassCastException unless DataBindingUtil resolves view_riff_rating_bar to a subclass of
        // this type.
        return (RiffRatingBarBinding)DataBindingUtil.inflate(inflater, R.layout.view_riff_rating_bar, root, true, DataBindingUtil.getDefaultComponent());
    }
}

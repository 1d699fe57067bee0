/*
 * Exposes the start and end time text views of the time indicator layout, and a factory that
 * inflates it into a parent and returns the typed binding.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class TimeIndicatorBarBinding extends ViewDataBinding {

    protected TimeIndicatorBarBinding(DataBindingComponent bindingComponent, View root_
        , TextView startTime, TextView endTime
    ) {
        // No observable local fields.
        super(bindingComponent, root_, 0);
        this.startTime = startTime;
        this.endTime = endTime;
    }
        public final TextView startTime;
        public final TextView endTime;
    
    public static TimeIndicatorBarBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Attaches the inflated view_time_indicator_bar to root, using the default component; the
        // cast fails with ClassCastException if the layout maps to another binding type.
        return (TimeIndicatorBarBinding)DataBindingUtil.inflate(inflater, R.layout.view_time_indicator_bar, root, true, DataBindingUtil.getDefaultComponent());
    }
}

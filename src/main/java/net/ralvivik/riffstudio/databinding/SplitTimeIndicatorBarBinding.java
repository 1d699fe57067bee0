/*
 * Exposes the indicator bar and the current and total time text views of the split time indicator
 * layout, plus a factory that inflates the layout into a parent and returns the typed binding.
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

public abstract class SplitTimeIndicatorBarBinding extends ViewDataBinding {

    protected SplitTimeIndicatorBarBinding(DataBindingComponent bindingComponent, View root_
        , View indicatorBar, TextView currentTime, TextView totalTime
    ) {
        // Zero observable local fields.
        super(bindingComponent, root_, 0);
        this.indicatorBar = indicatorBar;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }
        public final View indicatorBar;
        public final TextView currentTime;
        public final TextView totalTime;
    
    public static SplitTimeIndicatorBarBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Inflates view_split_time_indicator_bar attached to root, using the default component;
        // the cast throws ClassCastException if that layout resolves to a different binding type.
        return (SplitTimeIndicatorBarBinding)DataBindingUtil.inflate(inflater, R.layout.view_split_time_indicator_bar, root, true, DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Holds the options button, ImageQuadView queue art, title and subtitle of the
 * item_queues_list_queue row, and inflates that layout against a parent without attaching it.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.master.ui.ImageQuadView;

public abstract class QueueListItemBinding extends ViewDataBinding {
    public final ImageButton optionsButton;
    public final ImageQuadView queueArt;
    public final TextView subtitleText;
    public final TextView titleText;

    protected QueueListItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_, ImageButton optionsButton, ImageQuadView queueArt, TextView subtitleText, TextView titleText) {
        // No observable fields, so the row's content is set by callers directly.
        super(bindingComponent, root_, 0);
        this.optionsButton = optionsButton;
        this.queueArt = queueArt;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public static QueueListItemBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // attachToParent is false: the parent only supplies layout params, and the caller adds the
        // row later.
        return (QueueListItemBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_queues_list_queue, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Provides fields for the seven referenced views of a queue list row: cover art, title, subtitle,
 * options and drag buttons, and missing and selected icons. A subclass passes the views in at
 * construction, and inflate() creates the item_queue_item layout with the parent's layout params
 * but does not attach it.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

/**
 * Binding for the item_queue_item layout.
 */

public abstract class QueueItemBinding extends ViewDataBinding {
    public final ImageView albumCover;
    public final ImageButton dragHandle;
    public final ImageView missingIcon;
    public final ImageButton optionsButton;
    public final ImageView selectedIcon;
    public final TextView subtitleText;
    public final TextView titleText;

    protected QueueItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_, ImageView albumCover, ImageButton dragHandle, ImageView missingIcon, ImageButton optionsButton, ImageView selectedIcon, TextView subtitleText, TextView titleText) {
        // Zero observed fields, so icons such as selectedIcon are shown or hidden only by callers,
        // not by binding expressions.
        super(bindingComponent, root_, 0);
        this.albumCover = albumCover;
        this.dragHandle = dragHandle;
        this.missingIcon = missingIcon;
        this.optionsButton = optionsButton;
        this.selectedIcon = selectedIcon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public static QueueItemBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (QueueItemBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_queue_item, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Gives typed access to the title, subtitle, missingIcon and drag handle views of a queue row, set
 * once by a subclass constructor.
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
 * Binding for the item_media_queue layout.
 */

public abstract class MediaQueueItemBinding extends ViewDataBinding {
    public final ImageButton dragHandle;
    public final ImageView missingIcon;
    public final TextView subtitleText;
    public final TextView titleText;

    protected MediaQueueItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_, ImageButton dragHandle, ImageView missingIcon, TextView subtitleText, TextView titleText) {
        // No observable fields, so view contents change only through direct calls on these fields.
        super(bindingComponent, root_, 0);
        this.dragHandle = dragHandle;
        this.missingIcon = missingIcon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public static MediaQueueItemBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Inflates against the parent for layout params without attaching; the cast relies on the
        // layout resolving to a MediaQueueItemBinding subclass.
        return (MediaQueueItemBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_media_queue, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Holds the views of the currently playing queue row: album cover, now-playing and coming-up
 * headers, title, subtitle and drag handle. Fields are final and set by a subclass constructor;
 * inflate() builds the item_media_queue_playing layout against a parent without attaching it.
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
 * Binding for the item_media_queue_playing layout.
 */

public abstract class MediaQueuePlayingItemBinding extends ViewDataBinding {
    public final ImageView albumCover;
    public final TextView comingUpHeader;
    public final ImageButton dragHandle;
    public final TextView nowPlayingHeader;
    public final TextView subtitleText;
    public final TextView titleText;

    protected MediaQueuePlayingItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_, ImageView albumCover, TextView comingUpHeader, ImageButton dragHandle, TextView nowPlayingHeader, TextView subtitleText, TextView titleText) {
        // Zero observed fields: the binding never rebinds on model changes, so callers write the
        // views themselves.
        super(bindingComponent, root_, 0);
        this.albumCover = albumCover;
        this.comingUpHeader = comingUpHeader;
        this.dragHandle = dragHandle;
        this.nowPlayingHeader = nowPlayingHeader;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public static MediaQueuePlayingItemBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // The root of the returned binding still has to be added to the parent by the caller.
        return (MediaQueuePlayingItemBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_media_queue_playing, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

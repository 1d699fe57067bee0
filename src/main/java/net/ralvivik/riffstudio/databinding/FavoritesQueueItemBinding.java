/*
 * Exposes the four views of the item_queues_list_favorites_queue row (art, title, subtitle,
 * options button) as final fields that a subclass sets once at construction, and inflates that
 * layout through DataBindingUtil.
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

public abstract class FavoritesQueueItemBinding extends ViewDataBinding {
    public final ImageButton optionsButton;
    public final ImageView queueArt;
    public final TextView subtitleText;
    public final TextView titleText;

    protected FavoritesQueueItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_, ImageButton optionsButton, ImageView queueArt, TextView subtitleText, TextView titleText) {
        // Zero observed fields: nothing in this binding reacts to model changes.
        super(bindingComponent, root_, 0);
        this.optionsButton = optionsButton;
        this.queueArt = queueArt;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public static FavoritesQueueItemBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // The parent supplies layout params, but attachToParent is false, so the caller attaches
        // the row itself.
        return (FavoritesQueueItemBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_queues_list_favorites_queue, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

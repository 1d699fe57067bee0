/*
 * Exposes the title and subtitle TextViews of the item_playlists_empty_state layout and inflates
 * that layout into a parent without attaching it.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class PlaylistsEmptyStateBinding extends ViewDataBinding {
    public final TextView subtitleText;
    public final TextView titleText;

    protected PlaylistsEmptyStateBinding(android.databinding.DataBindingComponent bindingComponent, View root_, TextView subtitleText, TextView titleText) {
        // No observable fields are registered, so the texts change only when callers set them.
        super(bindingComponent, root_, 0);
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public static PlaylistsEmptyStateBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (PlaylistsEmptyStateBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_playlists_empty_state, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Exposes the action-mode header's dismiss button, divider, options button and title as public
 * fields, and inflates that layout through the data binding library. No variables are bound.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class TrackMetadataActionModeBinding extends ViewDataBinding {

    public final ImageView dismissButton;
    public final View divider;
    public final ImageButton optionsButton;
    public final TextView title;

    protected TrackMetadataActionModeBinding(DataBindingComponent bindingComponent, View root, ImageView dismissButton, View divider, ImageButton optionsButton, TextView title) {
        // Zero observed fields, since the layout has no expressions.
        super(bindingComponent, root, 0);
        this.dismissButton = dismissButton;
        this.divider = divider;
        this.optionsButton = optionsButton;
        this.title = title;
    }

    /**
     * attachToRoot is true, so the inflated views are added to the given parent at once; root must
     * then be non-null.
     */
    public static TrackMetadataActionModeBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (TrackMetadataActionModeBinding)DataBindingUtil.inflate(inflater, R.layout.track_metadata_action_mode_view, root, true, DataBindingUtil.getDefaultComponent());
    }

}

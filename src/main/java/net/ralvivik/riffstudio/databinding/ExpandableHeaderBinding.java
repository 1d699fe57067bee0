/*
 * Gives callers the expandable header's caret button and header text. inflate creates the
 * item_expandable_header layout without attaching it and returns the binding, whose subclass sets
 * both fields from the mapped views.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class ExpandableHeaderBinding extends ViewDataBinding {

    public final ImageButton caret;

    public final TextView header;

    protected ExpandableHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root_
        , ImageButton caret
        , TextView header
        ) {
        super(bindingComponent, root_, 0);
        this.caret = caret;
        this.header = header;
    }

    /**
     * The root argument only supplies layout parameters because attachToParent is false. The
     * caller adds getRoot() to a parent itself.
     */
    public static ExpandableHeaderBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (ExpandableHeaderBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_expandable_header, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

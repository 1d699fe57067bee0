/*
 * Wraps the item_header layout, whose single referenced view is the header TextView, and inflates
 * it into a parent without attaching it.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class HeaderItemBinding extends ViewDataBinding {
    public final TextView headerText;

    protected HeaderItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_, TextView headerText) {
        // Zero local fields: the header text is not observed, so callers must set it on headerText
        // directly.
        super(bindingComponent, root_, 0);
        this.headerText = headerText;
    }

    public static HeaderItemBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (HeaderItemBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_header, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

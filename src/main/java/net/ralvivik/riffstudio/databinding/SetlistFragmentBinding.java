/*
 * Declares the setlist screen's binding with the empty-state view and the list as public fields. A
 * static inflate builds it from fragment_setlist through the default component, leaving the caller
 * to attach the returned root.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.detail.ui.EmptySetlistStateView;

public abstract class SetlistFragmentBinding extends ViewDataBinding {
    public final EmptySetlistStateView emptyState;
    public final RecyclerView recyclerView;

    protected SetlistFragmentBinding(DataBindingComponent bindingComponent, View root,
                                  EmptySetlistStateView emptyState, RecyclerView recyclerView) {
        // Zero local observable slots; nothing in this layout is observed.
        super(bindingComponent, root, 0);
        this.emptyState = emptyState;
        this.recyclerView = recyclerView;
    }

    public static SetlistFragmentBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (SetlistFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_setlist, root, false,
                DataBindingUtil.getDefaultComponent());
    }
}

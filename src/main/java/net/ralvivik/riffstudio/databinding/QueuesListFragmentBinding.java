/*
 * Declares the playlists-list binding with two public views, the create button and the list. A
 * static inflate builds it from fragment_queues_list through the default component.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffplayer.R;

public abstract class QueuesListFragmentBinding extends ViewDataBinding {
    public final FloatingActionButton createPlaylistButton;
    public final RecyclerView recyclerView;

    protected QueuesListFragmentBinding(DataBindingComponent bindingComponent, View root,
                                  FloatingActionButton createPlaylistButton, RecyclerView recyclerView) {
        // Zero local observable slots: nothing in this layout is observed.
        super(bindingComponent, root, 0);
        this.createPlaylistButton = createPlaylistButton;
        this.recyclerView = recyclerView;
    }

    public static QueuesListFragmentBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // The view is not attached to root; the caller adds it.
        return (QueuesListFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_queues_list, root,
                false, DataBindingUtil.getDefaultComponent());
    }
}

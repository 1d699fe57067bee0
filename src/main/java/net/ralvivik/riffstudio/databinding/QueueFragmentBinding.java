/*
 * Declares the queue screen's binding: public final fields hold the views the fragment uses,
 * including an included empty-state binding. A static inflate builds it from fragment_queue
 * through the default DataBindingComponent. A concrete subclass fills the fields from its mapped
 * view array.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.PlayNowButton;
import net.ralvivik.riffplayer.ui.QueueHeaderView;

public abstract class QueueFragmentBinding extends ViewDataBinding {
    public final FrameLayout actionBarContainer;
    public final FloatingActionButton addTracksButton;
    public final TitleSubtitleBinding emptyStateBinding;
    public final PlayNowButton playNowButton;
    public final RecyclerView recyclerView;
    public final QueueHeaderView savedQueueHeader;
    public final CoordinatorLayout rootCoordinator;

    protected QueueFragmentBinding(DataBindingComponent bindingComponent, View root,
                                  FrameLayout actionBarContainer, FloatingActionButton addTracksButton, TitleSubtitleBinding emptyStateBinding, PlayNowButton playNowButton, RecyclerView recyclerView, QueueHeaderView savedQueueHeader, CoordinatorLayout rootCoordinator) {
        // One local observable slot is reserved; the subclass uses slot 0 for empty-state change
        // callbacks.
        super(bindingComponent, root, 1);
        this.actionBarContainer = actionBarContainer;
        this.addTracksButton = addTracksButton;
        this.emptyStateBinding = emptyStateBinding;
        // Records this binding as the container of the included empty-state binding, so the
        // include is tied to its parent.
        setContainedBinding(this.emptyStateBinding);
        this.playNowButton = playNowButton;
        this.recyclerView = recyclerView;
        this.savedQueueHeader = savedQueueHeader;
        this.rootCoordinator = rootCoordinator;
    }

    public static QueueFragmentBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // attachToRoot is false, so the root only provides layout parameters and the caller must
        // add the returned view itself.
        return (QueueFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_queue, root, false,
                DataBindingUtil.getDefaultComponent());
    }
}

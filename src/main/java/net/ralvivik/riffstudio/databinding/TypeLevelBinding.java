/*
 * Gives the type level screen typed access to its action bar container, fast scroller, recycler
 * view, and a proxy for the empty-state ViewStub, which may not be inflated yet. inflate creates
 * fragment_type_level without attaching it and returns the binding, whose subclass sets these
 * fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import net.ralvivik.riffplayer.R;

public abstract class TypeLevelBinding extends ViewDataBinding {

    public final FrameLayout actionBarContainer;

    /**
     * This is a proxy rather than a view because the stub is replaced once it inflates. Callers go
     * through the proxy to reach the inflated view or its binding.
     */
    public final android.databinding.ViewStubProxy emptyStateViewStub;

    public final FastScroller fastScroller;

    public final RecyclerView recyclerView;

    protected TypeLevelBinding(android.databinding.DataBindingComponent bindingComponent, View root_
        , FrameLayout actionBarContainer
        , android.databinding.ViewStubProxy emptyStateViewStub
        , FastScroller fastScroller
        , RecyclerView recyclerView
        ) {
        super(bindingComponent, root_, 0);
        this.actionBarContainer = actionBarContainer;
        this.emptyStateViewStub = emptyStateViewStub;
        this.fastScroller = fastScroller;
        this.recyclerView = recyclerView;
    }

    public static TypeLevelBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (TypeLevelBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_type_level, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

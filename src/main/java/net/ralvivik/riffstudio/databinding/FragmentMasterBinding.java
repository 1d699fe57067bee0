/*
 * Abstract binding for the master fragment layout. It exposes the layout's one RecyclerView as a
 * final field and offers inflate through DataBindingUtil; a subclass finds the view and hands it
 * to the constructor.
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

public abstract class FragmentMasterBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected FragmentMasterBinding(DataBindingComponent _bindingComponent, View _root
            , RecyclerView recyclerView
    ) {
        // 0 observable local fields, so no value in this layout is watched.
        super(_bindingComponent, _root, 0);
        this.recyclerView = recyclerView;
    }

    public static FragmentMasterBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // The view is not attached to root; root only lends layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_master, root, false, DataBindingUtil.getDefaultComponent());
    }
}

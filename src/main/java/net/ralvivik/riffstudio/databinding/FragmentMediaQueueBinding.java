/*
 * Abstract binding for the media queue layout, exposing a RecyclerView between top and bottom
 * boundary ImageViews as final fields. The static inflate builds it from that layout through
 * DataBindingUtil, and a subclass looks up the three views and passes them to the protected
 * constructor.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;

public abstract class FragmentMediaQueueBinding extends ViewDataBinding {

    public final ImageView bottomBoundary;
    public final RecyclerView recyclerView;
    public final ImageView topBoundary;

    protected FragmentMediaQueueBinding(DataBindingComponent _bindingComponent, View _root
            , ImageView bottomBoundary
            , RecyclerView recyclerView
            , ImageView topBoundary
    ) {
        // 0 observable local fields, so no value in this layout is watched for changes.
        super(_bindingComponent, _root, 0);
        this.bottomBoundary = bottomBoundary;
        this.recyclerView = recyclerView;
        this.topBoundary = topBoundary;
    }

    public static FragmentMediaQueueBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Not attached to root; the caller adds the returned view.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_media_queue, root, false, DataBindingUtil.getDefaultComponent());
    }
}

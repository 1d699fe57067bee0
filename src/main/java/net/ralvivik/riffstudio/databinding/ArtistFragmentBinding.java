/*
 * Abstract binding for the artist fragment layout, giving typed access to its header, play button,
 * list, coordinator and root frame. The concrete subclass supplies the views, and callers go
 * through inflate.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.ArtistHeaderView;
import net.ralvivik.riffplayer.ui.PlayNowButton;

public abstract class ArtistFragmentBinding extends ViewDataBinding {

	//**********************************************************************//

	public final FrameLayout root;

    public final ArtistHeaderView artistHeader;

    public final PlayNowButton playNowButton;

    public final RecyclerView recyclerView;

    /**
     * The coordinator is the layout's root view, which is slot 0 in the concrete binding.
     */
    public final CoordinatorLayout coordinator;

    //**********************************************************************//

    protected ArtistFragmentBinding(DataBindingComponent bindingComponent, View root_, FrameLayout root, ArtistHeaderView artistHeader, PlayNowButton playNowButton, RecyclerView recyclerView, CoordinatorLayout coordinator) {
        // There are zero observed fields, so no data change schedules a rebind from this class.
        super(bindingComponent, root_, 0);
	    this.root = root;
        this.artistHeader = artistHeader;
        this.playNowButton = playNowButton;
        this.recyclerView = recyclerView;
        this.coordinator = coordinator;
    }

    //**********************************************************************//

    public static ArtistFragmentBinding inflate(LayoutInflater inflater, ViewGroup root_) {
        // attachToRoot is false, so the caller adds the returned root to the parent, which still
        // supplies the layout params; the default binding component is used.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_artist, root_, false, DataBindingUtil.getDefaultComponent());
    }

    //**********************************************************************//

} // ..class

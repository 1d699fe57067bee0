/*
 * Abstract binding for the store dialog layout, exposing its container, feature list, header text,
 * logo and done button as typed fields. The concrete subclass supplies the views, and callers go
 * through inflate.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class DialogStoreBinding extends ViewDataBinding {

    //**********************************************************************//

    public final FrameLayout container;

    public final Button doneButton;

    /**
     * Nothing in this binding sets the list's adapter.
     */
    public final RecyclerView featureList;

    /**
     * Filled from the view with the id headerRiffPlayer, as the concrete binding maps it.
     */
    public final TextView headerText;

    public final ImageView logo;

    public final LinearLayout mainContainer;

    //**********************************************************************//

    protected DialogStoreBinding(DataBindingComponent bindingComponent, View root_, FrameLayout container, Button doneButton, RecyclerView featureList, TextView headerText, ImageView logo, LinearLayout mainContainer) {
        // There are zero observed fields, so no data change schedules a rebind from this class.
        super(bindingComponent, root_, 0);
        this.container = container;
        this.doneButton = doneButton;
        this.featureList = featureList;
        this.headerText = headerText;
        this.logo = logo;
        this.mainContainer = mainContainer;
    }

    //**********************************************************************//

    public static DialogStoreBinding inflate(LayoutInflater inflater, ViewGroup root_) {
        // attachToRoot is false, so the caller attaches the returned root; root_ still supplies
        // the layout params.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_store, root_, false, DataBindingUtil.getDefaultComponent());
    }

    //**********************************************************************//

} // ..class

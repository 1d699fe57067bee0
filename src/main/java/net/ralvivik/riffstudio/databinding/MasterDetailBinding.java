/*
 * Keeps final references to the master-detail layout's views and to the binding of its included
 * breadcrumbs header, a ButtonBarBinding. The subclass supplies all of them, and this constructor
 * only stores them and links the header. The base class is told of one observable local field,
 * which the subclass uses for the header.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

public abstract class MasterDetailBinding extends ViewDataBinding {

    protected MasterDetailBinding(DataBindingComponent bindingComponent, View root_
        , CoordinatorLayout coordinatorLayout, View bottomSheetBackgroundDimmer, FrameLayout bottomSheetContainer
        , ButtonBarBinding breadcrumbsHeader_, View masterDetailContainer, FrameLayout rootLayout
        , View splashScreen, Toolbar toolbar, FrameLayout fragmentContainer
    ) {
        // One observable local field: local field 0 is the included header binding, whose changes
        // reach onFieldChange in the subclass.
        super(bindingComponent, root_, 1);
        this.coordinatorLayout = coordinatorLayout;
        this.bottomSheetBackgroundDimmer = bottomSheetBackgroundDimmer;
        this.bottomSheetContainer = bottomSheetContainer;
        this.breadcrumbsHeader = breadcrumbsHeader_;
        // Must follow the assignment above, because it reads the field; it links the header as a
        // child of this binding so that the header's changes propagate here.
        setContainedBinding(breadcrumbsHeader);
        this.masterDetailContainer = masterDetailContainer;
        this.rootLayout = rootLayout;
        this.splashScreen = splashScreen;
        this.toolbar = toolbar;
        this.fragmentContainer = fragmentContainer;
    }
        public final CoordinatorLayout coordinatorLayout;
        public final View bottomSheetBackgroundDimmer;
        public final FrameLayout bottomSheetContainer;
        public final ButtonBarBinding breadcrumbsHeader;
        public final View masterDetailContainer;
        public final FrameLayout rootLayout;
        public final View splashScreen;
        public final Toolbar toolbar;
        public final FrameLayout fragmentContainer;
}

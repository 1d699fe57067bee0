/*
 * Holds direct, final references to the views of the main activity layout so callers can reach
 * them without looking them up by id. A concrete subclass locates each view and passes it to the
 * protected constructor, which only stores them. No data fields are observed, so nothing here
 * reacts to model changes.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import android.databinding.DataBindingComponent;

public abstract class ActivityMainBinding extends ViewDataBinding {

    protected ActivityMainBinding(DataBindingComponent bindingComponent, View root_
        , CoordinatorLayout coordinatorLayout, View bottomSheetBackgroundDimmer, FrameLayout bottomSheetContainer
        , FrameLayout fragmentInjectionPoint, FrameLayout rootLayout, View splashScreen
        , TabLayout tabLayout, Toolbar toolbar, LinearLayout toolbarContainer
        , ViewPager viewPager
    ) {
        // The 0 is the count of observable local fields; with none, the base class never delivers
        // field-change callbacks for this layout.
        super(bindingComponent, root_, 0);
        this.coordinatorLayout = coordinatorLayout;
        this.bottomSheetBackgroundDimmer = bottomSheetBackgroundDimmer;
        this.bottomSheetContainer = bottomSheetContainer;
        this.fragmentInjectionPoint = fragmentInjectionPoint;
        this.rootLayout = rootLayout;
        this.splashScreen = splashScreen;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.toolbarContainer = toolbarContainer;
        this.viewPager = viewPager;
    }
        /**
         * Each public view field is assigned exactly once, in the constructor, so a reference
         * taken from it stays valid for the binding's whole life.
         */
        public final CoordinatorLayout coordinatorLayout;
        public final View bottomSheetBackgroundDimmer;
        public final FrameLayout bottomSheetContainer;
        public final FrameLayout fragmentInjectionPoint;
        public final FrameLayout rootLayout;
        public final View splashScreen;
        public final TabLayout tabLayout;
        public final Toolbar toolbar;
        public final LinearLayout toolbarContainer;
        public final ViewPager viewPager;
}

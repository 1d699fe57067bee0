/*
 * Holds direct references to the views of the About screen: four text views, a divider view, a
 * header ConstraintLayout, an icon FrameLayout and four guidelines. A concrete subclass finds
 * these views in the inflated hierarchy and passes them through the protected constructor, which
 * hands the root to the binding base class. Callers then read the public final fields instead of
 * searching the view tree themselves.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class AboutBinding extends ViewDataBinding {

    public final TextView appName;
    public final TextView companyName;
    public final View divider;
    public final ConstraintLayout header;
    public final Guideline horizontalGuideline1;
    public final Guideline horizontalGuideline2;
    public final Guideline horizontalGuideline3;
    public final FrameLayout icon;
    public final TextView riffPlayerVersion;
    public final TextView riffStudioDescription;
    public final Guideline verticalGuideline;

    protected AboutBinding(DataBindingComponent bindingComponent, View root_, TextView appName, TextView companyName,
            View divider, ConstraintLayout header, Guideline horizontalGuideline1,
            Guideline horizontalGuideline2, Guideline horizontalGuideline3, FrameLayout icon,
            TextView riffPlayerVersion, TextView riffStudioDescription, Guideline verticalGuideline) {
        // The 0 tells the base class there are no observable local fields to track, so no
        // field-change handling is needed later.
        super(bindingComponent, root_, 0);
        this.appName = appName;
        this.companyName = companyName;
        this.divider = divider;
        this.header = header;
        this.horizontalGuideline1 = horizontalGuideline1;
        this.horizontalGuideline2 = horizontalGuideline2;
        this.horizontalGuideline3 = horizontalGuideline3;
        this.icon = icon;
        this.riffPlayerVersion = riffPlayerVersion;
        this.riffStudioDescription = riffStudioDescription;
        this.verticalGuideline = verticalGuideline;
    }
}

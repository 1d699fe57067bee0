/*
 * Holds typed references to the views of the activity_feature_showcase layout (logo, navigation
 * buttons, pager and tab strip), so callers use fields instead of looking views up. A subclass
 * fills the fields through the protected constructor, and inflate() returns that subclass through
 * DataBindingUtil.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.SlowViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;

public abstract class ActivityFeatureShowcaseBinding extends ViewDataBinding {
    public final ImageView logoImage;
    public final ConstraintLayout constraintLayout;
    public final ImageButton previousButton;
    public final ImageButton playButton;
    public final Button nextButton;
    public final SlowViewPager viewPager;
    public final TabLayout tabLayout;

    protected ActivityFeatureShowcaseBinding(android.databinding.DataBindingComponent bindingComponent, View root_, ImageView logoImage, ConstraintLayout constraintLayout, ImageButton previousButton, ImageButton playButton, Button nextButton, SlowViewPager viewPager, TabLayout tabLayout) {
        // The 0 tells ViewDataBinding that no observable fields are tracked, so no model change
        // can trigger a rebind.
        super(bindingComponent, root_, 0);
        this.logoImage = logoImage;
        this.constraintLayout = constraintLayout;
        this.previousButton = previousButton;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    public static ActivityFeatureShowcaseBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root gets no layout params from a container and is not
        // attached; the caller must add it to a window or view itself.
        return (ActivityFeatureShowcaseBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_feature_showcase, null, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}

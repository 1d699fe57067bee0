/*
 * Abstract data-binding holder for the About screen layout, exposing its views as final fields.
 * The constructor stores each view and declares no observable fields, so nothing here triggers
 * rebinds.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class AboutActivityBinding extends ViewDataBinding {

	//**********************************************************************//

	public final ConstraintLayout rootLayout;

    public final Guideline guideStart;

    public final Guideline guideTop;

    public final Guideline guideEnd;

    public final TextView titleText;

    /**
     * AboutActivity sets this container's background to the vector title logo.
     */
    public final FrameLayout logoContainer;

    /**
     * AboutActivity fills this with the formatted version name.
     */
    public final TextView versionText;

    public final Guideline guideBottom;

    //**********************************************************************//

	protected AboutActivityBinding(DataBindingComponent bindingComponent, View root_, ConstraintLayout rootLayout, Guideline guideStart, Guideline guideTop, Guideline guideEnd, TextView titleText, FrameLayout logoContainer, TextView versionText, Guideline guideBottom) {
		// The 0 is the count of observed local fields; none exist here.
		super(bindingComponent, root_, 0);
		this.rootLayout = rootLayout;
		this.guideStart = guideStart;
		this.guideTop = guideTop;
		this.guideEnd = guideEnd;
		this.titleText = titleText;
		this.logoContainer = logoContainer;
		this.versionText = versionText;
		this.guideBottom = guideBottom;
	}

    //**********************************************************************//

} // ..class

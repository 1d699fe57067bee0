// Stand-in for com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider
// (recyclerviewfastscroll 0.2): makes the fast scroller's handle and bubble views and their behaviours.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

public abstract class ScrollerViewProvider {

    private FastScroller scroller;
    private ViewBehavior handleBehavior;
    private ViewBehavior bubbleBehavior;

    public void setFastScroller(FastScroller scroller) {
        this.scroller = scroller;
    }

    protected Context getContext() {
        return scroller.getContext();
    }

    /** The handle, dragged along the scroller's height. */
    public abstract View provideHandleView(ViewGroup container);

    /** The bubble beside the handle that shows the section title. */
    public abstract View provideBubbleView(ViewGroup container);

    /** The TextView of the bubble that gets the section title. */
    public abstract TextView provideBubbleTextView();

    /** Where the bubble's top stands from the handle's top. */
    public abstract int getBubbleOffset();

    protected abstract ViewBehavior provideHandleBehavior();

    protected abstract ViewBehavior provideBubbleBehavior();

    public void onHandleGrabbed() {
        for (ViewBehavior behavior : behaviors()) {
            behavior.onHandleGrabbed();
        }
    }

    public void onHandleReleased() {
        for (ViewBehavior behavior : behaviors()) {
            behavior.onHandleReleased();
        }
    }

    public void onScrollStarted() {
        for (ViewBehavior behavior : behaviors()) {
            behavior.onScrollStarted();
        }
    }

    public void onScrollFinished() {
        for (ViewBehavior behavior : behaviors()) {
            behavior.onScrollFinished();
        }
    }

    private ViewBehavior[] behaviors() {
        if (handleBehavior == null) {
            handleBehavior = provideHandleBehavior();
        }
        if (bubbleBehavior == null) {
            bubbleBehavior = provideBubbleBehavior();
        }
        int count = (handleBehavior != null ? 1 : 0) + (bubbleBehavior != null ? 1 : 0);
        ViewBehavior[] behaviors = new ViewBehavior[count];
        int i = 0;
        if (handleBehavior != null) {
            behaviors[i++] = handleBehavior;
        }
        if (bubbleBehavior != null) {
            behaviors[i] = bubbleBehavior;
        }
        return behaviors;
    }
}

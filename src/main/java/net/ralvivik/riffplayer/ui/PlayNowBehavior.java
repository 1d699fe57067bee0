/*
 * CoordinatorLayout behavior that keeps a PlayNowButton centred vertically on the bottom edge of
 * the AppBarLayout it depends on, and moves it whenever that bar changes.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class PlayNowBehavior extends CoordinatorLayout.Behavior {

    public PlayNowBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        PlayNowButton button = (PlayNowButton) child;
        // For example, a bar bottom of 300 and a button height of 56 give a translation of 272, so
        // half the button sits above the edge.
        button.setTranslationY(dependency.getBottom() - (button.getHeight() / 2));
        return true;
    }
}

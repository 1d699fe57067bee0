/*
 * Adds an offset listener to an app bar layout that keeps its elevation at zero until the
 * remaining collapse distance falls inside an active zone. From there the elevation rises linearly
 * to the toolbar's base elevation at full collapse. Both dimensions are read once here and
 * captured by the listener.
 */
package net.ralvivik.riffplayer.ui;

import android.support.design.widget.AppBarLayout;

import net.ralvivik.riffplayer.R;

/**
 * Change the app bar elevation based on how far the app bar is collapsed.
 */
public final class AppBarElevation {

    public static void bindElevation(AppBarLayout appBarLayout) {
        final float baseElevation = appBarLayout.getContext().getResources()
                .getDimension(R.dimen.riff_player_toolbar_elevation);
        final float activeZone = appBarLayout.getContext().getResources()
                .getDimension(R.dimen.riff_player_app_bar_layout_elevation_active_zone);
        appBarLayout.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (appBar, offset)
 -> updateElevation(activeZone, baseElevation, appBar, offset));
    }

    private static void updateElevation(float activeZone, float baseElevation,
            AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 (expanded) to minus the scroll range (collapsed), so this sum
        // is the distance still left to collapse; for example, with an active zone of 20, a base
        // of 4 and 5 left, the elevation is (15 / 20) * 4 = 3.
        float remainingExpandHeight = appBarLayout.getTotalScrollRange() + verticalOffset;
        if (remainingExpandHeight > activeZone) {
            appBarLayout.setElevation(0.0f);
        }
        else {
            appBarLayout.setElevation(
                    ((activeZone - remainingExpandHeight) / activeZone) * baseElevation);
        }
    }
}

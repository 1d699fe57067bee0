package net.ralvivik.riffstudio.shared.ui;

import android.support.v4.view.ViewPager;

// No-op page change listener; subclasses override what they need.
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Final and empty, so subclasses cannot react to this callback.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}

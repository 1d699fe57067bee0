package net.ralvivik.riffstudio.shared.ui;

import android.support.v4.view.ViewPager;

// No-op page change listener; subclasses override what they need.
public class PageChangeListener implements ViewPager.f {
    @Override
    public void a(int position, float positionOffset) {
    }

    @Override
    public void b(int position) {
    }

    /**
     * Final and empty, so subclasses cannot react to this callback.
     */
    @Override
    public final void a(int state) {
    }
}

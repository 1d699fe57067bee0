/*
 * Supplies one showcase page per store feature to a ViewPager, filling each page with the
 * feature's title and description resources and a phone-screen picture chosen by feature. The
 * pages are the views themselves, so instantiateItem adds and returns the view, destroyItem
 * removes it, and isViewFromObject compares identity. The nested transformer, exposed through
 * pageTransformer, drives each page's animation from its scroll position.
 */
package net.ralvivik.riffstudio.profeatures;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffplayer.R;

public class FeaturePagerAdapter extends PagerAdapter {

    /**
     * The hosting activity passes this to setPageTransformer; the cast in transformPage works
     * because instantiateItem only ever produces FeatureShowcaseView pages.
     */
    final ViewPager.PageTransformer pageTransformer = new SlidePageTransformer();
    private final Context context;

    public FeaturePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return StoreFeatures.getFeatures().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Feature feature = StoreFeatures.getFeatures()[position];
        FeatureShowcaseView showcaseView = new FeatureShowcaseView(context);
        showcaseView.setTitle(feature.titleRes);
        showcaseView.setDescription(feature.descriptionRes);
        // Floating player controls and unlimited bookmarks each get their own image, and every
        // other feature falls back to the third drawable.
        int phoneDrawableRes = feature.equals(Feature.FLOATING_PLAYER_CONTROLS)
            ? R.drawable.feature_showcase_fpc
            : (feature.equals(Feature.UNLIMITED_BOOKMARKS)
            ? R.drawable.feature_showcase_ub
            : R.drawable.feature_showcase_ms);
        showcaseView.setPhoneScreenImage(phoneDrawableRes);
        container.addView(showcaseView);
        return showcaseView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((FeatureShowcaseView) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public class SlidePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Shifting by minus width times position cancels the pager's own scroll, so the pages
            // stay stacked in place. At position 0.5 on a 1000 px page, the pager moves the page
            // 500 px right and this moves it 500 px back. The visible motion comes from
            // setAnimationStep.
            view.setTranslationX(-1 * view.getWidth() * position);
            FeatureShowcaseView fsView = (FeatureShowcaseView) view;
            fsView.setAnimationStep(position);
        }
    }
}

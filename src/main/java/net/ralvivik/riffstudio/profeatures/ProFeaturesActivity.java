/*
 * Shows the paid features as swipeable showcase pages and reports whether the user chose to unlock
 * them. start opens the screen for a result with a starting feature. onCreate wires up the pager,
 * its transformer and its tab indicator, jumps to the page for that feature, and keeps the step
 * buttons in sync through a page-change listener. Small screens are locked to portrait, and a
 * one-shot pre-draw pass loads the background image. Both exits log an analytics event, set
 * RESULT_OK for unlock or RESULT_CANCELED for back, and finish with the matching exit animation.
 */
package net.ralvivik.riffstudio.profeatures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.Arrays;

import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffcommon.util.ColorFilters;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.ActivityFeatureShowcaseBinding;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.shared.image.CoverArtLoader;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class ProFeaturesActivity extends BaseActivity {

    private static final int REQUEST_CODE = 123;

    private static final String ARG_START_PAGE = "ARG_START_PAGE";

    /**
     * The caller receives the outcome in onActivityResult under request code 123; the feature
     * travels as a Serializable extra and selects the first page shown.
     */
    public static void start(Activity activity, Feature startPage) {
        Intent intent = new Intent(activity, ProFeaturesActivity.class);
        intent.putExtra(ARG_START_PAGE, startPage);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.vaporize_in, R.anim.stay_put);
    }

    ActivityFeatureShowcaseBinding binding;

    /**
     * Narrows the shared component type to this app's component so the activity can be injected
     * through it.
     */
    @Override
    public void injectComponent(net.ralvivik.riffcommon.component.AppComponent component) {
        ((AppComponent) component).inject(this);
    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeatureShowcaseBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setImmersiveMode(true);

        binding.getRoot().setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.warmBlack));

        binding.logoImage.setColorFilter(ColorFilters.tintFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.warmBlack)));
        binding.nextButton.setOnClickListener(view -> onUnlockClicked(view));

        Feature startFeature = (Feature) getIntent().getSerializableExtra(ARG_START_PAGE);
        // The index is the feature's position in the same array the pager adapter reads, so page
        // numbers and features line up.
        int startPage = Arrays.asList(StoreFeatures.getFeatures()).indexOf(startFeature);

        FeaturePagerAdapter adapter = new FeaturePagerAdapter(this);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setPageTransformer(false, adapter.pageTransformer);
        binding.viewPager.setCurrentItem(startPage);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // The page-change listener added below only fires on later changes, so the buttons are set
        // once here for the start page.
        updateNavigationButtons(startPage);

        // playButton steps back and previousButton steps forward, matching the Previous and Next
        // roles given to them in updateNavigationButtons.
        binding.playButton.setOnClickListener((view) -> onPreviousClicked(view));
        binding.previousButton.setOnClickListener((view) -> onNextClicked(view));
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNavigationButtons(position);
            }
        });

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Point screenSize = new Point();
            windowManager.getDefaultDisplay().getSize(screenSize);
            int deviceHeight = DisplayUtils.pxToDp(screenSize.y);
            int deviceWidth = DisplayUtils.pxToDp(screenSize.x);
            int smallestWidth = deviceHeight < deviceWidth ? deviceHeight : deviceWidth;
            // Portrait is forced when the smaller converted dimension is 600 or less: a 360 by 640
            // result gives 360 and is locked, while 800 by 1280 stays free.
            if (smallestWidth <= 600) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // One-shot listener: it removes itself, starts the background load once the layout exists,
        // and returns false to drop that first frame.
        binding.getRoot().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                binding.getRoot().getViewTreeObserver().removeOnPreDrawListener(this);
                CoverArtLoader.loadPlayerBackground(RiffApplication.component(), binding.logoImage);
                return false;
            }
        });
    }

    private void onPreviousClicked(View view) {
        int curItem = binding.viewPager.getCurrentItem();
        // Together with the check in onNextClicked, this keeps the index between 0 and the feature
        // count minus one.
        if (curItem > 0) {
            binding.viewPager.setCurrentItem(curItem - 1);
        }
    }

    private void onNextClicked(View view) {
        int curItem = binding.viewPager.getCurrentItem();
        if (curItem < StoreFeatures.getFeatures().length - 1) {
            binding.viewPager.setCurrentItem(curItem + 1);
        }
    }

    /**
     * Each button is hidden only at its own end of the range and shown everywhere else, and
     * visibility is set to visible only when it isn't already. With three features, page 0 hides
     * Previous, page 2 hides Next, and page 1 shows both.
     */
    private void updateNavigationButtons(int item) {
        // Update "Previous" button:
        int visibility = binding.playButton.getVisibility();
        if (item == 0) {
            binding.playButton.setVisibility(View.INVISIBLE);
        } else if (visibility != View.VISIBLE) {
            binding.playButton.setVisibility(View.VISIBLE);
        }

        // Update "Next" button:
        int lastIndex = StoreFeatures.getFeatures().length - 1;
        visibility = binding.previousButton.getVisibility();
        if (item == lastIndex) {
            binding.previousButton.setVisibility(View.INVISIBLE);
        } else if (visibility != View.VISIBLE) {
            binding.previousButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Orientation goes back to the user's choice only when the activity is really going away,
        // so the portrait lock from onCreate ends with this screen.
        if (isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, whichever exit led here, pairing vaporize_out with the
        // vaporize_in used by start.
        overridePendingTransition(R.anim.stay_put, R.anim.vaporize_out);
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining: the event is logged and then RESULT_CANCELED is set before
        // finishing.
        tracker2.logEvent("cie_proFeatures_back");
        setResult(RESULT_CANCELED);
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    private void onUnlockClicked(View view) {
        tracker2.logEvent("cie_proFeatures_unlockProFeatures");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Filled in by the members injector and null until injection runs; both exit handlers call it.
     */
    Analytics tracker2;
}

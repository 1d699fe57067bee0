/*
 * Follows the upsell from a locked feature to the store. Creating a setlist starts
 * ProFeaturesActivity for a result, and that activity is then built from the captured intent. Its
 * pager has one page per store feature and opens on MULTIPLE_SETLISTS; the next button finishes it
 * with RESULT_OK. Feeding that result back to MainActivity brings up ProFeaturesDialogFragment,
 * whose list also has one row per feature. With billing offering nothing, the first row shows the
 * loading-price text. The text helper gathers a row's visible strings for that check.
 */
package net.ralvivik.riffstudio.profeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.MainMenuTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The upsell: a locked feature opens its showcase page; unlocking there opens the store, which offers nothing unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ProFeaturesTest {

    @Rule public final TestRule app = MainMenuTest.studioApp();

    @Test public void aLockedSecondSetlistShowsItsPageAndUnlockOpensTheStore() {
        ActivityController<MainActivity> controller = MainMenuTest.startMain();
        MainActivity main = controller.get();
        ShadowActivity shadowMain = shadowOf(main);
        assertTrue(shadowMain.clickMenuItem(R.id.action_create_setlist));
        Intent showcaseIntent = shadowMain.getNextStartedActivityForResult().intent;

        ProFeaturesActivity showcase = Robolectric.buildActivity(ProFeaturesActivity.class, showcaseIntent).setup().get();
        // The page count and the start page both come from StoreFeatures.getFeatures(), so the
        // test keeps holding if features are added or reordered.
        assertEquals(StoreFeatures.getFeatures().length, showcase.binding.viewPager.getAdapter().getCount());
        assertEquals(Arrays.asList(StoreFeatures.getFeatures()).indexOf(StoreFeatures.Feature.MULTIPLE_SETLISTS),
                showcase.binding.viewPager.getCurrentItem());
        showcase.binding.nextButton.performClick();
        assertTrue(showcase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(showcase).getResultCode());

        // The result goes back to MainActivity, and a pause, resume and idle follow before the
        // dialog fragment is looked up by its tag.
        shadowMain.receiveResult(showcaseIntent, Activity.RESULT_OK, null);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ProFeaturesDialogFragment store = (ProFeaturesDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("ProFeaturesDialogFragment");
        assertEquals(View.VISIBLE, store.getView().getVisibility());
        RecyclerView list = store.getView().findViewById(R.id.featureList);
        assertEquals(StoreFeatures.getFeatures().length, list.getAdapter().getItemCount());
        // Row 0 is created and bound directly through the adapter, so the check reads bound
        // content without a layout pass of the list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        // Billing offers no products unpaid: each row waits for its price and can't be bought.
        assertTrue(text(row.itemView).contains(main.getString(R.string.pro_features_loading_price)));
    }

    /**
     * Collects text depth-first, each TextView's text followed by a newline. A view that is
     * neither a TextView nor a ViewGroup adds nothing, because the loop condition fails at once.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}

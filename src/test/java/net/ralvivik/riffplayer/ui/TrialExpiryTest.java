/*
 * Checks the trial rule, which counts from the first-open time under FIRST_OPEN_TIMESTAMP in the
 * AppInfoProvider preferences, and its effect on the bottom sheet's ad. The boundary test places
 * the first open one minute on either side of fourteen days ago. The last test restarts the
 * activity after moving that time, then brings a recorded purchase in through the store dialog.
 * After that, the controller holds a new activity without the ad.
 */
package net.ralvivik.riffplayer.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.android.billingclient.api.StorePurchases;

import java.util.concurrent.TimeUnit;

import net.ralvivik.riffplayer.PlayerStart;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerActivity;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffstudio.infra.AppPreferences;
import net.ralvivik.riffstudio.main.player.StudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialExpiryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppInfoProvider appInfo = new AppInfoProvider(app, new AppPreferences(app));

    @Test
    public void theTrialExpiresFourteenDaysAfterTheFirstOpen() {
        // A first open 14 days minus one minute ago has not expired, while one at 14 days plus one
        // minute ago has.
        long fourteenDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14);
        firstOpenAt(fourteenDaysAgo + TimeUnit.MINUTES.toMillis(1));
        assertFalse(TrialExpiry.isTrialExpired(appInfo));

        firstOpenAt(fourteenDaysAgo - TimeUnit.MINUTES.toMillis(1));
        assertTrue(TrialExpiry.isTrialExpired(appInfo));
    }

    @Test
    public void withNoFirstOpenTimeTheCheckFails() {
        appInfo.prefs.edit().remove("FIRST_OPEN_TIMESTAMP").commit();
        // With no first-open time stored, the check throws instead of returning either answer.
        assertThrows(IllegalStateException.class, () -> TrialExpiry.isTrialExpired(appInfo));
    }

    @Test
    public void adsShowOnceTheTrialHasEndedUnlessAdRemovalIsOwned() throws Exception {
        firstOpenAt(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        PlayerStart start = new PlayerStart();
        assertFalse(adShown(start.activity));

        firstOpenAt(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15));
        // The activity is taken back through stop and restart, so the ad state is asserted after a
        // new start and not just after the preference write.
        start.controller.pause().stop().restart().start().resume();
        StudioPlayer.advance(100);
        assertTrue(adShown(start.activity));

        // the store holds the purchase (test code only); the store dialog brings it in and the player is rebuilt
        StorePurchases.add("feature_ar");
        // The finally block clears the recorded purchase even if a step fails, so later tests
        // never see ads removal as bought.
        try {
            shadowOf(start.activity).clickMenuItem(R.id.action_store);
            StudioPlayer.advance(500);
            DialogFragment store = (DialogFragment) start.activity.getSupportFragmentManager()
                    .findFragmentByTag("StoreDialogFragment");
            store.getView().findViewById(R.id.doneButton).performClick();
            StudioPlayer.advance(500);
        } finally {
            StorePurchases.clear();
        }
        // A different activity in the controller shows that the player was rebuilt once the
        // purchase came in.
        assertNotSame(start.activity, start.controller.get());
        assertFalse(adShown(start.controller.get()));
    }

    private static boolean adShown(RiffPlayerActivity activity) {
        // A missing bottom sheet fragment or ad view throws here instead of reading as not shown.
        View adView = activity.getSupportFragmentManager().findFragmentById(R.id.bottomSheetContainer)
                .getView().findViewById(R.id.adView);
        return adView.getVisibility() == View.VISIBLE;
    }

    private void firstOpenAt(long time) {
        // commit updates the preferences before returning, so the next trial check reads this
        // time.
        appInfo.prefs.edit().putLong("FIRST_OPEN_TIMESTAMP", time).commit();
    }
}

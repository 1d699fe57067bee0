package net.ralvivik.riffstudio.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.support.design.widget.BottomSheetBehavior;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.MainMenuTest;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.settings.SettingsActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Rate the app: the star dialog leads five stars to the store and fewer to feedback; when it asks by itself. */
@RunWith(RobolectricTestRunner.class)
public class RatingFlowTest {

    @Rule public final TestRule app = MainMenuTest.studioApp();

    @Test public void settingsEntryLeadsFiveStarsToTheStoreAndFewerToFeedback() {
        PreferenceFragment settings = SettingsActivityTest.start();
        // The flow's result is read with a default of -1, so a result that was never written fails
        // the equality checks.
        SharedPreferences record = RiffApplication.component().rateService().preferences.prefs;

        SettingsActivityTest.click(settings, R.string.setting_key_rate);
        rate(5);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
        assertEquals(0, record.getInt("LAST_RATING_FLOW_COMPLETED_RESULT", -1));

        SettingsActivityTest.click(settings, R.string.setting_key_rate);
        rate(3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(settings.getActivity()).getNextStartedActivity().getAction());
        assertEquals(2, record.getInt("LAST_RATING_FLOW_COMPLETED_RESULT", -1));
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the star bar of the showing star dialog at the given star. */
    private static void rate(int stars) {
        // The container is measured at exactly 500 by 100, so five stars split it into 100-pixel
        // cells. The touch x = stars * 100 - 50 lands in the middle of a cell, for example 450 for
        // 5 stars and 250 for 3. The y value of 50 is the vertical middle.
        RiffRatingBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar);
        View container = bar.binding.ratingBarContainer;
        container.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        long now = SystemClock.uptimeMillis();
        float x = stars * 100 - 50;
        // A down and an up at the same point and time make a tap, and idling lets the dialog react
        // before the caller presses a button.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void collapsingThePlayerAsksOnlyAnEngagedUserWithoutARecentCrash() {
        MainActivity main = MainMenuTest.startMain().get();
        SharedPreferences record = RiffApplication.component().rateService().preferences.prefs;
        // The start and added-song counts stay fixed at 3 and 1 for the whole test; only exports,
        // launch time and crash date vary.
        record.edit().putInt("APP_START_COUNT", 3).putInt("ADDED_SONGS_COUNT", 1).putInt("EXPORTS_COMPLETED", 4).commit();
        BottomSheetBehavior.BottomSheetCallback sheet = ReflectionHelpers.getField(main, "bottomSheetCallback");

        // Not in the first three minutes after the launch, nor with four exports only.
        record.edit().putInt("EXPORTS_COMPLETED", 5).commit();
        assertFalse(asks(sheet, main));
        // launchTime is a static field on MainActivity. Moving it four minutes back passes the
        // three-minute wait, and exports are dropped to 4 so that the count alone blocks the ask.
        ReflectionHelpers.setStaticField(MainActivity.class, "launchTime", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(4));
        record.edit().putInt("EXPORTS_COMPLETED", 4).commit();
        assertFalse(asks(sheet, main));
        // Nor within two days of a crash.
        record.edit().putInt("EXPORTS_COMPLETED", 5)
                .putLong("LAST_CRASH_DATE", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)).commit();
        assertFalse(asks(sheet, main));
        // With the crash date removed, every condition set above holds and the dialog shows.
        record.edit().remove("LAST_CRASH_DATE").commit();
        assertTrue(asks(sheet, main));

        // "Not now" is recorded, and the flow waits before asking again.
        ShadowDialog.getLatestDialog().findViewById(R.id.notNow).performClick();
        // Not now records result 4; the next collapse right after finds no dialog.
        assertEquals(4, record.getInt("LAST_RATING_FLOW_COMPLETED_RESULT", -1));
        assertFalse(asks(sheet, main));
    }

    /**
     * Resets the dialog shadow first, so a dialog from an earlier call can't count. It then calls
     * the sheet callback directly with STATE_COLLAPSED and answers true only if a new dialog is
     * showing.
     */
    private static boolean asks(BottomSheetBehavior.BottomSheetCallback sheet, MainActivity main) {
        ShadowDialog.reset();
        sheet.onStateChanged(main.findViewById(R.id.bottomSheetContainer), BottomSheetBehavior.STATE_COLLAPSED);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }
}

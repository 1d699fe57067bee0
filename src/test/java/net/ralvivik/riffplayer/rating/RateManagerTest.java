/*
 * Drives the rating request by collapsing the player's expanded view. RateRecordStore is first
 * given five app starts and 1800 of engagement time, and the static launch time is set four
 * minutes back. A recent crash then blocks the request, an older crash lets it show, and Not now
 * blocks the next one.
 */
package net.ralvivik.riffplayer.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import net.ralvivik.riffplayer.PlayerStart;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerActivity;
import net.ralvivik.riffstudio.main.player.StudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {

    @Test
    public void theRequestShowsOnCollapseOnlyWithNoRecentCrashAndNotSoonAfterNotNow() throws Exception {
        SharedPreferences record = RuntimeEnvironment.getApplication()
                .getSharedPreferences("RateRecordStore", Context.MODE_PRIVATE);
        record.edit().putInt("APP_START_COUNT", 5).putInt("TOTAL_ENGAGEMENT_TIME", 1800).commit();
        PlayerStart start = new PlayerStart();
        // launchTimeMillis is static, so it is set with a null receiver and applies across the
        // process.
        launchedMinutesAgo(4);

        // a crash is recorded by the handler the rate manager installs; while it is recent nothing asks
        long crashed = System.currentTimeMillis();
        try {
            // Calls the installed default handler directly, along the same path an uncaught
            // exception takes. The timestamp check below brackets the recorded crash between the
            // times before and after this call.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        } catch (IllegalStateException forwarded) {
            // the handler before it may throw it on
        }
        long recorded = record.getLong("LAST_CRASH_DATE", 0);
        assertTrue(recorded >= crashed && recorded <= System.currentTimeMillis());
        collapse(start);
        assertNull(ShadowDialog.getLatestDialog());

        // A crash three days old no longer counts as recent, so the same collapse now shows the
        // request.
        record.edit().putLong("LAST_CRASH_DATE", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit();
        collapse(start);
        Dialog request = ShadowDialog.getLatestDialog();
        assertTrue(request.isShowing());

        request.findViewById(R.id.notNow).performClick();
        assertEquals(4, record.getInt("LAST_RATING_FLOW_COMPLETED_RESULT", -1));
        collapse(start);
        // The latest dialog is still the dismissed one, so the collapse after Not now created no
        // new request.
        assertSame(request, ShadowDialog.getLatestDialog());
    }

    private static void launchedMinutesAgo(int minutes) throws ReflectiveOperationException {
        Field launchTime = RiffPlayerActivity.class.getDeclaredField("launchTimeMillis");
        launchTime.setAccessible(true);
        launchTime.setLong(null, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes));
    }

    /**
     * The view is expanded first so that collapse is a real change of state; each 500 advance lets
     * one transition finish.
     */
    private static void collapse(PlayerStart start) {
        start.activity.expand();
        StudioPlayer.advance(500);
        start.activity.collapse();
        StudioPlayer.advance(500);
    }
}

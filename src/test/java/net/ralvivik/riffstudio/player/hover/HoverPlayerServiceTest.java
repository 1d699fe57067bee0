/*
 * Tests the hover player entry point from MainActivity's player screen in two purchase states,
 * under the app rule from MainMenuTest. clickHover reaches the player fragment's binding through
 * reflection and clicks the hover button. Without a purchase, that click opens ProFeaturesActivity
 * on the floating-controls page. With the purchase, the flow goes through the overlay-permission
 * dialog and finishes the activity. HoverPlayerService is then built from the intent the activity
 * started, and the test drives it through its notification broadcasts and destroys it.
 * StorePurchases is static, so clearing it after each test keeps a purchase from leaking into the
 * next.
 */
package net.ralvivik.riffstudio.player.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.android.billingclient.api.StorePurchases;

import java.time.Duration;

import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.MainMenuTest;
import net.ralvivik.riffstudio.databinding.MainPlayerBindingBase;
import net.ralvivik.riffstudio.main.player.PlayerFragment;
import net.ralvivik.riffstudio.main.player.StudioPlayer;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.profeatures.ProFeaturesActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** The hover player: an upsell unpaid; owned, a floating window of player controls ruled from its notification. */
@RunWith(RobolectricTestRunner.class)
public class HoverPlayerServiceTest {

    @Rule public final TestRule app = MainMenuTest.studioApp();

    @After public void clearPurchases() {
        StorePurchases.clear();
    }

    /**
     * Both fields are read by reflection. Idling the main looper afterwards runs whatever the
     * click posted, so callers can inspect started activities and dialogs at once.
     */
    private static void clickHover(MainActivity main) {
        PlayerFragment player = ReflectionHelpers.getField(main, "playerFragment");
        MainPlayerBindingBase binding = ReflectionHelpers.getField(player, "binding");
        binding.timeBinding.hoverButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void unpaidTheHoverButtonShowsTheUpsell() {
        MainActivity main = MainMenuTest.startMain().get();
        clickHover(main);
        Intent upsell = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ProFeaturesActivity.class.getName(), upsell.getComponent().getClassName());
        // The extra picks the showcase page, so the upsell opens on the floating player controls
        // feature.
        assertEquals(StoreFeatures.Feature.FLOATING_PLAYER_CONTROLS, upsell.getSerializableExtra("ARG_START_PAGE"));
    }

    @Test public void ownedTheHoverPlayerFloatsAndItsNotificationHidesShowsAndTurnsItOff() throws Exception {
        // The purchase is registered before MainActivity starts; opening the store menu next lets
        // the app learn of it from billing.
        StorePurchases.add("feature_fpc_full_price");
        MainActivity main = MainMenuTest.startMain().get();
        // The store dialog learns the purchase from billing.
        shadowOf(main).clickMenuItem(R.id.action_unlock_pro_features);
        shadowOf(Looper.getMainLooper()).idle();
        // without the permission to draw over other apps, a dialog leads to its setting
        clickHover(main);
        PlayerFragment player = ReflectionHelpers.getField(main, "playerFragment");
        DialogFragment permission = (DialogFragment) player.getChildFragmentManager()
                .findFragmentByTag("DIALOG_ID_OVERLAY_PERMISSION");
        ((AlertDialog) permission.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(main).getNextStartedActivity().getAction());
        // With overlay drawing allowed, the same click finishes MainActivity and starts the
        // service. The test then takes that start intent and builds the service from it itself.
        ShadowSettings.setCanDrawOverlays(true);
        clickHover(main);
        assertTrue(main.isFinishing());
        Intent start = StudioPlayer.nextStarted(HoverPlayerService.class);

        ServiceController<HoverPlayerService> controller = Robolectric.buildService(HoverPlayerService.class, start).create();
        HoverPlayerService service = controller.get();
        // Idling after create lets the service attach its floating view before the running,
        // attachment and listener checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HoverPlayerService.isRunning());
        assertTrue(service.binding.getRoot().isAttachedToWindow());
        assertTrue(service.binding.seekBackwardButton.hasOnClickListeners() && service.binding.seekForwardButton.hasOnClickListeners());
        // While the player frame is shown, the first notification action offers Hide.
        assertEquals("Hide", shadowOf(service).getLastForegroundNotification().actions[0].title.toString());

        Context context = RuntimeEnvironment.getApplication();
        // Each broadcast is followed by two seconds of main-looper time, so delayed work such as
        // hiding the frame can finish before the frame and the reposted notification are checked.
        context.sendBroadcast(new Intent("com.example.riffstudio.player.hover.action.NOTIFICATION_HIDE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, service.binding.playerFrame.getVisibility());
        assertEquals("Show", notification().actions[0].title.toString());

        context.sendBroadcast(new Intent("com.example.riffstudio.player.hover.action.NOTIFICATION_SHOW"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, service.binding.playerFrame.getVisibility());
        assertEquals("Hide", notification().actions[0].title.toString());

        // The disable action makes the service stop itself, which the shadow records.
        context.sendBroadcast(new Intent("com.example.riffstudio.player.hover.action.NOTIFICATION_DISABLE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // destroyed while a song plays, it leaves no progress ticker posting frames (paused: frames wait for the clock)
        ShadowChoreographer.setPaused(true);
        service.onEvent(new PlaybackState(PlayerControls2.STATE_PLAYING, null, null));
        controller.destroy();
        assertFalse(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(service, "frameTicker"), "scheduled"));
    }

    /**
     * Returns the last notification posted under id 8194, which holds the hide/show state after
     * each broadcast.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(8194);
    }
}

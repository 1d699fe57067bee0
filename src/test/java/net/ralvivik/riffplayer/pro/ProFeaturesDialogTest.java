/*
 * Opens the store dialog from the player's menu, collects every text in its view tree, and closes
 * it with its done button. The first pass runs inside the trial. It checks that closing keeps the
 * same activity instance and leaves ads removal unowned. The second pass moves
 * FIRST_OPEN_TIMESTAMP back fifteen days so the store reports the ended trial.
 * StudioPlayer.advance follows each click so the dialog's work has run before its view is read.
 */
package net.ralvivik.riffplayer.pro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffplayer.PlayerStart;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.AppPreferences;
import net.ralvivik.riffstudio.main.player.StudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProFeaturesDialogTest {

    @Test
    public void adRemovalShowsUnpaidWithTheTrialStateAndDoneLeavesThePlayerAsItWas() {
        PlayerStart start = new PlayerStart();
        List<String> texts = openStore(start);
        assertTrue(texts.toString(), texts.contains("No ads during your trial"));
        closeStore(start);
        assertSame(start.activity, start.controller.get());
        // A FeatureCache over newly read preferences shows what was persisted, not what the dialog
        // holds in memory.
        assertFalse(new FeatureCache(new AppPreferences(start.application)).isOwned(StoreFeatures.Feature.RP_ADS_REMOVAL));

        start.application.getSharedPreferences("AppInfoProvider", 0).edit()
                .putLong("FIRST_OPEN_TIMESTAMP", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)).commit();
        assertTrue(openStore(start).contains("Your trial has ended"));
    }

    private static List<String> openStore(PlayerStart start) {
        shadowOf(start.activity).clickMenuItem(R.id.action_store);
        StudioPlayer.advance(500);
        List<String> texts = new ArrayList<>();
        collectTexts(store(start).getView(), texts);
        return texts;
    }

    private static void closeStore(PlayerStart start) {
        store(start).getView().findViewById(R.id.doneButton).performClick();
        StudioPlayer.advance(500);
    }

    private static DialogFragment store(PlayerStart start) {
        // Returns null when no fragment has that tag, so a store that failed to open fails at
        // getView.
        return (DialogFragment) start.activity.getSupportFragmentManager().findFragmentByTag("StoreDialogFragment");
    }

    /**
     * Searches depth first, so texts are collected in layout order, hidden ones included.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

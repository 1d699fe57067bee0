/*
 * Hosts the settings fragment in the shared base layout, with slide transitions in both
 * directions. launch opens the screen with a right-to-left slide. onCreate places a new
 * SettingsFragment into main_container and enables the up arrow when an action bar exists.
 */
package net.ralvivik.riffstudio.settings;

import android.content.Intent;
import android.os.Bundle;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.BaseActivity;

public class SettingsActivity extends BaseActivity {
    public static void launch(BaseActivity parent) {
        parent.startActivity(new Intent(parent, SettingsActivity.class));
        // Must directly follow startActivity so that it replaces the transition of this launch.
        parent.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setTitle(R.string.settings);
        getFragmentManager().beginTransaction()
                .replace(R.id.main_container, new SettingsFragment())
                .commit();
        android.support.v7.app.ActionBar ab = getDelegate().getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        boolean success = super.onSupportNavigateUp();
        // The reverse slide plays only when super.onSupportNavigateUp() returned true.
        if (success) overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        return success;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the left-to-right slide replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}

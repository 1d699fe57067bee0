/*
 * Shows an about screen with the app's version string. start opens it with a slide in from the
 * right, and finish plays the mirror slide when it closes, whether the close comes from the up
 * arrow or anywhere else.
 */
package net.ralvivik.riffplayer.about;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.SettingsFragment;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.app.base.BaseActivity;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffstudio.databinding.AboutBinding;

public class AboutActivity extends BaseActivity {

    /**
     * Read in onCreate to build the version text, so inject must have filled it before onCreate
     * reaches that line.
     */
    AppInfoProvider appInfo;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AboutBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_rp_about);
        getResources();
        binding.riffPlayerVersion.setText(
                getString(R.string.about_version, SettingsFragment.getVersionName(appInfo.packageInfo)));
        setTitle(R.string.about_activity_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends up navigation through finish, so it gets the same closing slide as any other way
        // of finishing.
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the reverse slide replaces the default exit animation for
        // this close.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}

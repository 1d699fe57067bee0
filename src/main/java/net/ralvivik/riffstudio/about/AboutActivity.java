/*
 * Shows the About screen. start opens it with a right-to-left slide, onCreate binds the layout,
 * fills the version line from the injected appInfo, sets the vector logo and enables the up arrow,
 * and finish plays the reverse slide. appInfo must be injected before onCreate reaches it.
 */
package net.ralvivik.riffstudio.about;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.AboutActivityBinding;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.settings.SettingsFragment;

public class AboutActivity extends BaseActivity {

	//**********************************************************************//

	@Override
	public final void injectComponent(net.ralvivik.riffcommon.component.AppComponent component) {
		((AppComponent) component).inject(this);
	}

	//**********************************************************************//

	public static void start(BaseActivity activity) {
		// A null activity makes start do nothing.
		if (activity != null) {
			activity.startActivity(new Intent(activity, AboutActivity.class));
			// This must follow startActivity so the slide applies to this transition.
			activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	@Override
	public final void inject(AppComponent appComponent) {
		appComponent.inject(this);
	}

	//**********************************************************************//

	AppInfo appInfo;

	//**********************************************************************//

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final AboutActivityBinding bind = DataBindingUtil.setContentView(this, R.layout.activity_about);

		// Throws a NullPointerException if appInfo has not been injected before onCreate.
		bind.versionText.setText(getString(R.string.about_version, SettingsFragment.getVersionName(appInfo.packageInfo)));

		bind.logoContainer.setBackground(VectorDrawableCompat.create(getResources(), R.drawable.ic_about_riff_studio_title, getTheme()));

		setTitle(R.string.about_activity_title);

		// The support action bar is null when the theme provides none, hence the check.
		android.support.v7.app.ActionBar ab = getDelegate().getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public void onResume() {
		// Reports "about" as the current analytics screen before the base resume runs.
		tracker.setCurrentScreen(this, "about");
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public final boolean onSupportNavigateUp() {
		// Up goes through finish so the backward slide animation plays, and returning true marks
		// the navigation as handled.
		finish();
		return true;
	}

	//**********************************************************************//

} // ..class

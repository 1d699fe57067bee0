package net.ralvivik.riffplayer.app.base;

import net.ralvivik.riffcommon.core.app.InjectableActivity;
import net.ralvivik.riffcommon.core.di.CommonComponent;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.di.AppComponent;

/**
 * An activity that injects itself through the application component.
 */
public abstract class BaseActivity extends InjectableActivity {
	@Override public final CommonComponent createComponent() {
		return RiffPlayerApplication.getComponent();
	}

	/**
	 * No-op hook for subclasses to override. SelectableListFragment calls it from the listener of
	 * its stack transition.
	 */
	public void onReady() {
	}

	/**
	 * Throws ClassCastException unless the component is an AppComponent, which createComponent
	 * supplies.
	 */
	@Override public void accept(CommonComponent component) {
		accept((AppComponent) component);
	}

	public void accept(AppComponent component) {
		component.inject(this);
	}
}

/*
 * Base activity that uses the player application's component as its component and sends injection
 * through the player AppComponent type.
 */
package net.ralvivik.riffplayer.app.base;

import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.di.AppComponent;

/**
 * An activity that injects itself through the application component.
 */
public abstract class BaseActivity extends net.ralvivik.riffcommon.app.BaseActivity<net.ralvivik.riffcommon.component.AppComponent> {
	@Override public final net.ralvivik.riffcommon.component.AppComponent createComponent() {
		return RiffPlayerApplication.getComponent();
	}

	/**
	 * Empty hook that SelectableListFragment calls when its enter transition ends; subclasses
	 * override it to react.
	 */
	public void onBaseFragmentEnterTransitionEnd() {
	}

	@Override public void injectComponent(net.ralvivik.riffcommon.component.AppComponent component) {
		// The cast throws ClassCastException if the component is not the player AppComponent.
		inject((AppComponent) component);
	}

	public void inject(AppComponent component) {
		component.inject(this);
	}
}

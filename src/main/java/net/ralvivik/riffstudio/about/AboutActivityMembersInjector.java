/*
 * Fills an AboutActivity's injected fields: first the base tracker through
 * BaseActivityMembersInjector, then appInfo, each value taken from its provider at injection time.
 * Instances come only from create.
 */
package net.ralvivik.riffstudio.about;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseActivityMembersInjector;

public final class AboutActivityMembersInjector implements MembersInjector<AboutActivity> {

	//**********************************************************************//

	private final Provider<Analytics> appBusProvider;
	private final Provider<AppInfo> appInfoProvider;

	//**********************************************************************//

	private AboutActivityMembersInjector(Provider<Analytics> appBusProvider,
										 Provider<AppInfo> appInfoProvider) {
		// Asserts run only when assertions are enabled, so otherwise a null provider surfaces
		// later in injectMembers.
		assert appBusProvider != null;
		this.appBusProvider = appBusProvider;
		assert appInfoProvider != null;
		this.appInfoProvider = appInfoProvider;
	}

	//**********************************************************************//
	@Override
	public final void injectMembers(AboutActivity instance) {
		// A null target fails fast with a message instead of an anonymous NullPointerException.
		if (instance == null) {
			throw new java.lang.NullPointerException("Cannot inject members into a null reference");
		}
		BaseActivityMembersInjector.injectTracker(instance, appBusProvider);
		// appInfo has package access, which lets this same-package injector assign it directly.
		instance.appInfo = appInfoProvider.get();
	}

	//**********************************************************************//

	public static MembersInjector<AboutActivity> create(Provider<Analytics> appBusProvider,
											 Provider<AppInfo> appInfoProvider) {
		return new AboutActivityMembersInjector(appBusProvider, appInfoProvider);
	}

} // ..class

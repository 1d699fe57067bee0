/*
 * Builds a BookmarkLimitUpsell on each get by asking each of its four providers for a value at
 * that moment. The constructor is private, so instances come only from create.
 */
package net.ralvivik.riffstudio;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class BookmarkLimitUpsellFactory implements Factory<BookmarkLimitUpsell> {

	//**********************************************************************//

	private final Provider<FeatureManager> busProvider;
	/**
	 * Supplies the AppPreferences queried for isAutoDeleteOldestOnUpsell.
	 */
	private final Provider<AppPreferences> upsellGateProvider;
	/**
	 * Yields the infra AppPreferences whose getPrefs opens the named SharedPreferences, a
	 * different type from the upsell-gate AppPreferences above.
	 */
	private final Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider;
	private final Provider<EventBusHelper> trackerProvider;

	//**********************************************************************//

	private BookmarkLimitUpsellFactory(Provider<FeatureManager> busProvider,
									   Provider<AppPreferences> upsellGateProvider,
									   Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider,
									   Provider<EventBusHelper> trackerProvider) {
		// These asserts check only when assertions are enabled; otherwise a null provider is
		// stored and fails later with a NullPointerException in get.
		assert busProvider != null;
		this.busProvider = busProvider;

		assert upsellGateProvider != null;
		this.upsellGateProvider = upsellGateProvider;

		assert prefsProvider != null;
		this.prefsProvider = prefsProvider;

		assert trackerProvider != null;
		this.trackerProvider = trackerProvider;
	}

	//**********************************************************************//

	@Override
	public final BookmarkLimitUpsell get() {
		// Argument order must match the BookmarkLimitUpsell constructor: FeatureManager,
		// AppPreferences, the named preferences (infra.AppPreferences), EventBusHelper.
		return new BookmarkLimitUpsell(busProvider.get(), upsellGateProvider.get(), prefsProvider.get(), trackerProvider.get());
	}

	//**********************************************************************//

	public static Factory<BookmarkLimitUpsell> create(Provider<FeatureManager> busProvider,
												  Provider<AppPreferences> upsellGateProvider,
												  Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider,
												  Provider<EventBusHelper> trackerProvider) {
		// The result is typed as the Factory interface, so callers depend only on that contract.
		return new BookmarkLimitUpsellFactory(busProvider, upsellGateProvider, prefsProvider, trackerProvider);
	}

} // ..class

/*
 * Dagger members injector that sets BaseActivity.tracker from an Analytics provider.
 */
package net.ralvivik.riffstudio.infra.app;

import net.ralvivik.riffstudio.infra.analytics.Analytics;

public final class BaseActivityMembersInjector implements dagger.MembersInjector<BaseActivity> {
    private final javax.inject.Provider<Analytics> trackerProvider;

    private BaseActivityMembersInjector(javax.inject.Provider<Analytics> trackerProvider) {
        // This check runs only when Java assertions are enabled.
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static dagger.MembersInjector<BaseActivity> create(javax.inject.Provider<Analytics> trackerProvider) {
        // The constructor is private, so instances come only from this factory.
        return new BaseActivityMembersInjector(trackerProvider);
    }

    @Override
    public final void injectMembers(BaseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again; the provider decides whether the instance is shared.
        instance.tracker = trackerProvider.get();
    }

    public static void injectTracker(BaseActivity instance, javax.inject.Provider<Analytics> trackerProvider) {
        // Unlike injectMembers, this static form has no null check on the instance.
        instance.tracker = trackerProvider.get();
    }
}

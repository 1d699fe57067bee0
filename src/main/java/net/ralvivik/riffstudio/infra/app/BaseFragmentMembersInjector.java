/*
 * Sets BaseFragment.tracker from an Analytics provider, through either injectMembers or the static
 * injectTracker.
 */
package net.ralvivik.riffstudio.infra.app;

import net.ralvivik.riffstudio.infra.analytics.Analytics;

/**
 * Members injector for {@link BaseFragment}.
 */
public final class BaseFragmentMembersInjector implements dagger.MembersInjector<BaseFragment> {
    private final javax.inject.Provider<Analytics> trackerProvider;

    public BaseFragmentMembersInjector(javax.inject.Provider<Analytics> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    public static void injectTracker(BaseFragment instance, javax.inject.Provider<Analytics> trackerProvider) {
        // This static form skips the null check that injectMembers makes.
        instance.tracker = trackerProvider.get();
    }

    @Override
    public final void injectMembers(BaseFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every call, and a null instance fails first with a
        // NullPointerException.
        instance.tracker = trackerProvider.get();
    }
}

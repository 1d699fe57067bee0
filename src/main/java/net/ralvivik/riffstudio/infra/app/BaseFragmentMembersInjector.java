package net.ralvivik.riffstudio.infra.app;

import net.ralvivik.riffstudio.infra.analytics.Analytics;

/**
 * Members injector for {@link BaseFragment}.
 */
public final class BaseFragmentMembersInjector implements a.a_2<BaseFragment> {
    private javax.a.a_2<Analytics> trackerProvider;

    /**
     * No null check on the instance here, unlike the method below.
     */
    public static void injectTracker(BaseFragment instance, javax.a.a_2<Analytics> trackerProvider) {
        instance.tracker = trackerProvider.a();
    }

    /**
     * A null instance throws with a message instead of failing at the field write.
     */
    @Override
    public final void a(BaseFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.tracker = trackerProvider.a();
    }
}

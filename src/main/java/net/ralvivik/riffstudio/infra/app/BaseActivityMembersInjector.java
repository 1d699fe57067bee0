package net.ralvivik.riffstudio.infra.app;

import net.ralvivik.riffstudio.infra.analytics.Analytics;

public final class BaseActivityMembersInjector implements a.a_2<BaseActivity> {
    private final javax.a.a_2<Analytics> trackerProvider;

    private BaseActivityMembersInjector(javax.a.a_2<Analytics> trackerProvider) {
        // The assert only runs when assertions are enabled; otherwise a null provider fails later,
        // at injection.
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static a.a_2<BaseActivity> create(javax.a.a_2<Analytics> trackerProvider) {
        return new BaseActivityMembersInjector(trackerProvider);
    }

    /**
     * The provider is asked again on every injection.
     */
    @Override
    public final void a(BaseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.tracker = trackerProvider.a();
    }

    /**
     * Unlike the method above, this static variant does not check the instance for null.
     */
    public static void injectTracker(BaseActivity instance, javax.a.a_2<Analytics> trackerProvider) {
        instance.tracker = trackerProvider.a();
    }
}

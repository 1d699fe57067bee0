package net.ralvivik.riffstudio.rate;

import net.ralvivik.riffcommon.billing.FeatureManager;

/**
 * Builds a RatingManager from three providers.
 */
public final class RatingManagerFactory implements a.a.b_2<RatingManager> {
    private final javax.a.a_2<RateRecordStore> preferencesProvider;
    private final javax.a.a_2<RateTheAppFlow> ratingPromptProvider;
    private final javax.a.a_2<FeatureManager> dependencyProvider;

    /**
     * These asserts run only when assertions are enabled, so a null provider can otherwise get
     * through.
     */
    private RatingManagerFactory(javax.a.a_2<RateRecordStore> preferencesProvider, javax.a.a_2<RateTheAppFlow> ratingPromptProvider, javax.a.a_2<FeatureManager> dependencyProvider) {
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert ratingPromptProvider != null;
        this.ratingPromptProvider = ratingPromptProvider;
        assert dependencyProvider != null;
        this.dependencyProvider = dependencyProvider;
    }

    /**
     * The constructor is private, so instances are created only through this method.
     */
    public static a.a.b_2<RatingManager> create(javax.a.a_2<RateRecordStore> preferencesProvider, javax.a.a_2<RateTheAppFlow> ratingPromptProvider, javax.a.a_2<FeatureManager> dependencyProvider) {
        return new RatingManagerFactory(preferencesProvider, ratingPromptProvider, dependencyProvider);
    }

    @Override
    public final RatingManager a() {
        // Each call builds a new RatingManager. Nothing is cached here.
        return new RatingManager(preferencesProvider.a(), ratingPromptProvider.a(), dependencyProvider.a());
    }
}

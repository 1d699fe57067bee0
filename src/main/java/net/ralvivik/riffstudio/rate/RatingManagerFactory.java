/*
 * Dagger factory that builds a RatingManager from three providers. The constructor is private, so
 * create is the only way to obtain one. get pulls a fresh value from each provider and constructs
 * a new RatingManager on every call. Each call therefore also installs another uncaught-exception
 * handler and resets the prompt's callback and action handler.
 */
package net.ralvivik.riffstudio.rate;

import net.ralvivik.riffcommon.billing.FeatureManager;

public final class RatingManagerFactory implements dagger.internal.Factory<RatingManager> {
    private final javax.inject.Provider<RateRecordStore> preferencesProvider;
    private final javax.inject.Provider<RateTheAppFlow> ratingPromptProvider;
    private final javax.inject.Provider<FeatureManager> dependencyProvider;

    /**
     * The asserts only run when JVM assertions are enabled; otherwise a null provider is stored
     * and throws a NullPointerException later, in get().
     */
    private RatingManagerFactory(javax.inject.Provider<RateRecordStore> preferencesProvider, javax.inject.Provider<RateTheAppFlow> ratingPromptProvider, javax.inject.Provider<FeatureManager> dependencyProvider) {
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert ratingPromptProvider != null;
        this.ratingPromptProvider = ratingPromptProvider;
        assert dependencyProvider != null;
        this.dependencyProvider = dependencyProvider;
    }

    public static dagger.internal.Factory<RatingManager> create(javax.inject.Provider<RateRecordStore> preferencesProvider, javax.inject.Provider<RateTheAppFlow> ratingPromptProvider, javax.inject.Provider<FeatureManager> dependencyProvider) {
        return new RatingManagerFactory(preferencesProvider, ratingPromptProvider, dependencyProvider);
    }

    @Override
    public final RatingManager get() {
        return new RatingManager(preferencesProvider.get(), ratingPromptProvider.get(), dependencyProvider.get());
    }
}

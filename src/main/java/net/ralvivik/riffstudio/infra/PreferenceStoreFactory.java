/*
 * Adapts a Context provider into a Dagger Factory of AppPreferences: create stores the provider,
 * and each get() asks it for a Context and wraps that Context in an AppPreferences.
 */
package net.ralvivik.riffstudio.infra;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new AppPreferences on every get(); the components hold it in a DoubleCheck.
 */
public final class PreferenceStoreFactory implements Factory<AppPreferences> {
    private final Provider<Context> contextProvider;

    private PreferenceStoreFactory(Provider<Context> contextProvider) {
        // Checked only when assertions are enabled; otherwise a null provider is stored and fails
        // at the first get().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory<AppPreferences> create(Provider<Context> contextProvider) {
        return new PreferenceStoreFactory(contextProvider);
    }

    @Override
    public AppPreferences get() {
        return new AppPreferences(contextProvider.get());
    }
}

/*
 * A Dagger Factory that builds a new AppPreferences on each get call, taking the Context and
 * AppInfo from its two providers at that moment.
 */
package net.ralvivik.riffstudio;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.AppInfo;

public final class AppPreferencesFactory implements Factory<AppPreferences> {
    private final Provider<Context> contextProvider;
    private final Provider<AppInfo> infraProvider;

    /**
     * The asserts run only when assertions are enabled; otherwise null providers pass through.
     */
    private AppPreferencesFactory(Provider<Context> contextProvider, Provider<AppInfo> infraProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert infraProvider != null;
        this.infraProvider = infraProvider;
    }

    /**
     * The constructor is private, so this is how instances are created.
     */
    public static Factory<AppPreferences> create(Provider<Context> contextProvider, Provider<AppInfo> infraProvider) {
        return new AppPreferencesFactory(contextProvider, infraProvider);
    }

    @Override
    public final AppPreferences get() {
        // The result is not cached, so each call reads the providers again and returns a new
        // wrapper.
        return new AppPreferences(contextProvider.get(), infraProvider.get());
    }

}

package net.ralvivik.riffstudio.main.player.dialog.valueselector.speed;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.SharedPreferencesProvider;

public final class SpeedSelectorFragmentMembersInjector implements MembersInjector<SpeedSelectorFragment> {

    /**
     * A null target fails before the provider is touched.
     */
    @Override public void injectMembers(SpeedSelectorFragment target) {
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.prefs = this.prefsProvider.get();
    }

    private SpeedSelectorFragmentMembersInjector(Provider<SharedPreferencesProvider> prefsProvider) {
        // This assert runs only when assertions are enabled.
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<SpeedSelectorFragment> create(
            Provider<SharedPreferencesProvider> prefsProvider) {
        return new SpeedSelectorFragmentMembersInjector(prefsProvider);
    }

    private final Provider<SharedPreferencesProvider> prefsProvider;
}

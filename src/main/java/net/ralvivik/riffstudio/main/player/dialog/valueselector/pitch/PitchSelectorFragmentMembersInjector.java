/*
 * Fills the pitch fragment's two injected preference fields by calling get on each provider every
 * time injectMembers runs. Instances come only from create. The constructor's asserts are checked
 * only when assertions are enabled, so without them a null provider shows up later as a
 * NullPointerException from get.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector.pitch;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ralvivik.riffstudio.AppPreferences;

public final class PitchSelectorFragmentMembersInjector implements MembersInjector<PitchSelectorFragment>
{

    /**
     * A null target is rejected before either provider is asked for a value.
     */
    @Override public void injectMembers(PitchSelectorFragment target) {
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.appPreferences = this.appPreferencesProvider.get();
        target.prefs = this.prefsProvider.get();
    }

    private PitchSelectorFragmentMembersInjector(
            Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider,
            Provider<AppPreferences> appPreferencesProvider) {
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
        assert appPreferencesProvider != null;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static MembersInjector<PitchSelectorFragment> create(
            Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider,
            Provider<AppPreferences> appPreferencesProvider) {
        return new PitchSelectorFragmentMembersInjector(prefsProvider, appPreferencesProvider);
    }

    private final Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider;

    private final Provider<AppPreferences> appPreferencesProvider;
}

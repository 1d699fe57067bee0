/*
 * Fills the speed fragment's single injected prefs field by calling get on its provider each time
 * injectMembers runs. Instances come only from create, and the constructor's assert is checked
 * only when assertions are enabled.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector.speed;

import dagger.MembersInjector;

import javax.inject.Provider;


public final class SpeedSelectorFragmentMembersInjector implements MembersInjector<SpeedSelectorFragment> {

    /**
     * A null target is rejected before the provider is called.
     */
    @Override public void injectMembers(SpeedSelectorFragment target) {
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.prefs = this.prefsProvider.get();
    }

    private SpeedSelectorFragmentMembersInjector(Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider) {
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<SpeedSelectorFragment> create(
            Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider) {
        return new SpeedSelectorFragmentMembersInjector(prefsProvider);
    }

    private final Provider<net.ralvivik.riffstudio.infra.AppPreferences> prefsProvider;
}

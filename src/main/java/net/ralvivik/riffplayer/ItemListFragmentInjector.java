/*
 * Dagger members injector that sets an ItemListFragment's infra field, calling the EventBusHelper
 * provider's get on every injection. It is built only through create. injectMembers casts its
 * argument and throws NullPointerException when that argument is null.
 */
package net.ralvivik.riffplayer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class ItemListFragmentInjector implements MembersInjector {
    private final Provider<EventBusHelper> infra;

    @Override
    public void injectMembers(Object obj) {
        ItemListFragment itemListFragment = (ItemListFragment) obj;
        if (itemListFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        itemListFragment.infra = this.infra.get();
    }

    private ItemListFragmentInjector(Provider<EventBusHelper> infraProvider) {
        assert infraProvider != null;
        this.infra = infraProvider;
    }

    public static MembersInjector<ItemListFragment> create(Provider<EventBusHelper> infraProvider) {
        return new ItemListFragmentInjector(infraProvider);
    }

}

/*
 * A Dagger factory whose one shared instance, returned by provider(), builds a new
 * SetlistRepository on each get(); each new repository still needs openRealm before use.
 */
package net.ralvivik.riffstudio.data;

import dagger.internal.Factory;

public final class SetlistRepositoryFactory implements Factory<SetlistRepository> {

    private static final SetlistRepositoryFactory instance = new SetlistRepositoryFactory();

    public static Factory<SetlistRepository> provider() {
        return instance;
    }

    @Override
    public final SetlistRepository get() {
        return new SetlistRepository();
    }
}

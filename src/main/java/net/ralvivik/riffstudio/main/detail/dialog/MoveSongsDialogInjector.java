/*
 * Dagger-style injector that fills MoveSongsDialog's setlistRepository from a single provider,
 * which the static create method supplies. injectMembers rejects a null dialog, then calls get()
 * once per injection.
 */
package net.ralvivik.riffstudio.main.detail.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ralvivik.riffstudio.data.SetlistRepository;

public final class MoveSongsDialogInjector implements MembersInjector<MoveSongsDialog> {
    private final Provider<SetlistRepository> setlistRepository;

    @Override
    public void injectMembers(MoveSongsDialog dialog) {
        if (dialog == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Must run before the dialog's onCreate, which opens the realm through this repository.
        dialog.setlistRepository = setlistRepository.get();
    }

    private MoveSongsDialogInjector(Provider<SetlistRepository> setlistRepository) {
        assert setlistRepository != null;
        this.setlistRepository = setlistRepository;
    }

    public static MembersInjector<MoveSongsDialog> create(Provider<SetlistRepository> setlistRepository) {
        return new MoveSongsDialogInjector(setlistRepository);
    }
}

/*
 * Drives the edit screen for one song: it reads the uuid argument, loads the song from the
 * repository, binds its title and artist into EditSongViewModel, and writes changed names back on
 * save. Both save and cancel finish the activity after its transition and post a sticky
 * EditSongEvent. A closing flag makes only the first of them count. The repository's realm is
 * opened in onCreate and closed in onDestroy, and bus and songRepository must already be injected
 * before onCreate runs.
 */
package net.ralvivik.riffstudio.editsong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import timber.log.Timber;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.livedata.RealmObjectLiveData;
import net.ralvivik.riffstudio.databinding.EditSongBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.app.BaseFragment;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.image.CoverArtLoader;
import net.ralvivik.riffstudio.shared.image.ResultCallback;

public final class EditSongFragment extends BaseFragment implements EditSongViewModel.Listener {
    static final String ARG_SONG_UUID = "ARG_SONG_UUID";
    private String songUuid;
    private EditSongViewModel viewModel;
    private EditSongBinding binding;
    private final RealmObjectLiveData<BasicSong> songSubject = new RealmObjectLiveData<>();
    /**
     * close sets this flag; once it is true, further onSave or onCancel calls return early, so the
     * write and the event happen at most once.
     */
    boolean closing;

    EventBusHelper bus;
    SetlistRepository songRepository;

    public static EditSongFragment newInstance(Bundle args) {
        EditSongFragment fragment = new EditSongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void inject(AppComponent cadetComponent) {
        cadetComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songRepository.openRealm();
        songUuid = getArguments().getString(ARG_SONG_UUID);

        songSubject.observe(this, song -> EditSongFragment.this.bindSong(song));
        viewModel = new EditSongViewModel(requireContext().getResources(), this);
        // The repository result goes through songSubject, so bindSong runs through the observer
        // registered just above.
        songSubject.setObject(songRepository.getSong(songUuid));
    }

    /**
     * A null song, or one where song.isLoaded() holds but io.realm.RealmObject.isValid(song) does not, is reported and
     * closes the screen without saving. A song for which song.isLoaded() is false is neither bound nor
     * reported.
     */
    private void bindSong(BasicSong song) {
        //noinspection ConstantConditions
        if (song == null || (song.isLoaded() && !io.realm.RealmObject.isValid(song))) {
            // No EditSongEvent is posted on this path, unlike onCancel.
            Timber.e(ReportedException.newFormatted("onCreate - couldn't load song with uuid = %s; song=%s", songUuid, song));
            close(false);
            return;
        }

        // Only a loaded song is bound; the cover-art callback restarts the entry animation the
        // activity postponed, so an unloaded song leaves that animation postponed.
        if (song.isLoaded()) {
            viewModel.bindSong(song);
            CoverArtLoader.loadCoverInto(RiffApplication.component(), song, binding.albumCoverBackground, new ResultCallback() {
                @Override public void onFinished() {
                    final BaseActivity baseActivity = getBaseActivity();
                    if (baseActivity != null) {
                        ActivityCompat.startPostponedEnterTransition(baseActivity);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        songRepository.closeRealm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EditSongBinding.inflate(inflater, container);
        // Hands the view model created in onCreate to the binding, so onCreate must already have
        // run.
        binding.setVariable(42, viewModel);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        tracker.setCurrentScreen(getActivity(), "editSong");
        super.onResume();
    }

    @Override
    public void onSave() {
        tracker.logEvent("cie_editSong_saveEdits");
        if (closing) {
            return;
        }
        // close(true) always delays finishing by 250 ms, so the name write and the event below
        // happen while the screen is still open.
        close(true);

        // Unchanged names are reported as a cancel, so listeners see ACTION_SAVED only when
        // something was actually written.
        if (viewModel.hasChanges()) {
            songRepository.setSongNames(songUuid, viewModel.title.get(), viewModel.artist.get());
            bus.postSticky(new EditSongEvent(EditSongEvent.ACTION_SAVED, songUuid));
        } else {
            postCancel();
        }
    }

    @Override
    public void onCancel() {
        tracker.logEvent("cie_editSong_cancel");
        if (closing) {
            return;
        }

        close(false);
        postCancel();
    }

    void postCancel() {
        bus.postSticky(new EditSongEvent(EditSongEvent.ACTION_CANCELED, songUuid));
    }

    void close(boolean save) {
        closing = true;
        boolean hiddenKeyboard = hideKeyboard();
        // Example: a cancel with no keyboard open finishes at once, while a cancel that hides the
        // keyboard, or any save, waits 250 ms.
        if (!hiddenKeyboard && !save) {
            finishAfterTransition();
        } else {
            // let the keyboard hide before finishing
            int delayMs = 250;
            binding.getRoot().postDelayed(this::finishAfterTransition, delayMs);
        }
    }

    private void finishAfterTransition() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    /**
     * Returns true only when a focused view exists and the input method manager reports that it
     * actually hid the keyboard.
     */
    private boolean hideKeyboard() {
        final Activity activity = getActivity();
        if (activity != null) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    return imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }

        return false;
    }
}

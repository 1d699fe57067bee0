/*
 * Shows a non-cancelable dialog that follows the shared ExportState: onCreate reads the state and
 * song uuid, loads the song through live data, and the view model's state and progress stay
 * current through event-bus events and a 100 ms poll that runs between onStart and onStop. Button
 * presses come back through ExportDialogListener and cancel the export through ExportService,
 * close the dialog, reset the controller, or open or share the output file. The Realm and bus
 * registration from onCreate are released in onDestroy.
 */
package net.ralvivik.riffstudio.export;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import javax.inject.Inject;

import io.realm.RealmObject;

import org.greenrobot.eventbus.Subscribe;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.livedata.RealmObjectLiveData;
import net.ralvivik.riffstudio.databinding.ExportDialogBinding;
import net.ralvivik.riffstudio.infra.BaseDialogFragment;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.util.FileUris;
import timber.log.Timber;

/**
 * Dialog used to show export progress and what to do once export is done.
 */
public final class ExportDialogFragment extends BaseDialogFragment implements ExportViewModel.ExportDialogListener {

    /**
     * The fragment takes no arguments; what it shows comes from the injected ExportState in
     * onCreate.
     */
    static ExportDialogFragment newInstance() {
        return new ExportDialogFragment();
    }

    final Handler handler = new Handler();

    /**
     * Polls the shared export state every 100 ms while it is 1 or 2, so an export still pending
     * when the dialog starts is followed once it runs. Once it leaves them the loop stops posting
     * itself, and onStop removes any pending run.
     */
    final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // keep polling while the export is pending or in progress
            if (exportState.state == 1 || exportState.state == 2) {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Inject ExportState exportState;
    @Inject EventBusHelper infraHelper;
    @Inject ExportController exportNotifier;
    @Inject Analytics analytics;
    @Inject SetlistRepository songRepository;

    private ExportDialogBinding binding;
    private ExportViewModel exportViewModel;
    private RealmObjectLiveData<BasicSong> songLiveData = new RealmObjectLiveData<>();

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm is opened and the bus registered before any early return, so the close and
        // unregister in onDestroy are paired with them even when this method dismisses.
        this.songRepository.openRealm();
        this.infraHelper.register(this);
        int changeEventState = exportState.state;
        final String songUuid = exportState.songUuid;
        // State 0 means no export was started, and without a uuid there is no song to show, so the
        // dialog dismisses itself before the view model is built.
        if (changeEventState == 0 || songUuid == null) {
            Timber.e("onCreate - invalid state to launch dialog in: state=%s, songUuid=%s",
                    ExportState.stateName(changeEventState), songUuid);
            this.dismiss();
            return;
        }
        this.exportViewModel = new ExportViewModel(requireContext().getResources(), this);
        this.exportViewModel.setState(changeEventState);
        setCancelable(false);
        // The observer follows this fragment's lifecycle and keeps the uuid read above, even if
        // the shared state later names another song.
        this.songLiveData.observe(this, song -> onSongLoaded(songUuid, song));
        this.songLiveData.setObject(this.songRepository.getSong(songUuid));
    }

    private void onSongLoaded(String songUuid, BasicSong song) {
        // A null song, or one that has loaded but is no longer a valid Realm object, can't be
        // shown, so the dialog closes; a song that has not finished loading is ignored, and the
        // view model takes the song only from a call where it is loaded.
        if (song == null || (song.isLoaded() && !RealmObject.isValid(song))) {
            Timber.e(ReportedException.newFormatted("onCreate - couldn't load song with uuid = %s; song=%s", songUuid, song));
            this.dismiss();
            return;
        }
        if (song.isLoaded()) {
            this.exportViewModel.song = song;
            this.exportViewModel.notifyChange();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ExportDialogBinding.inflate(inflater, container);
        // binding variable id of the view model
        this.binding.setVariable(42, this.exportViewModel);
        // Indeterminate until the export reports progress
        this.binding.progressBar.setIndeterminate(this.exportState.state == 1);
        return binding.getRoot();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar must be removed before the dialog's content is set, which is why this is
        // requested right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    final void updateProgress() {
        // Progress only means something in state 2, and in state 1 the bar keeps its indeterminate
        // setting. The fraction is scaled to the bar's maximum and truncated: with a max of 100
        // and progress 0.375, the view model gets 37.
        if (binding != null && this.exportState.state == 2) {
            binding.progressBar.setIndeterminate(false);
            int progress = (int) (this.exportState.progress * binding.progressBar.getMax());
            this.exportViewModel.setProgress(progress);
        }
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        this.analytics.setCurrentScreen(getActivity(), "export");
        Resources res = requireContext().getResources();
        window.setLayout(res.getDimensionPixelSize(R.dimen.export_dialog_width),
                         res.getDimensionPixelSize(R.dimen.export_dialog_height));
        super.onStart();
        // The first update runs at once. The runnable posts itself again only while the state is 1
        // or 2, so a finished export still gets one last update.
        this.handler.post(this.progressUpdater);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending poll stops updates while the dialog is stopped; onStart starts
        // polling again.
        this.handler.removeCallbacks(this.progressUpdater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.songRepository.closeRealm();
        this.infraHelper.unregister(this);
    }

    @Subscribe
    public void onEvent(ExportState.InstanceHolder instance) {
        // The state is read from the injected ExportState rather than from the event object. A
        // non-zero state goes to the view model, followed by a progress refresh.
        int newState = this.exportState.state;
        if (newState == 0) {
            Timber.e("updateFromState - oops, dialog is being displayed while NOT_STARTED. Dismissing.");
            this.dismiss();
        } else {
            this.exportViewModel.setState(newState);
            this.updateProgress();
        }
    }

    @Override
    public void onStopClicked() {
        this.analytics.logEvent("cie_export_stop");
        // The service does the cancelling; the dialog closes without waiting for it.
        ExportService.sendCancelCommand(getActivity());
        this.dismiss();
    }

    @Override
    public void onRunInBackgroundClicked() {
        this.analytics.logEvent("cie_export_runInBackground");
        // Only the dialog closes; the export and its notification go on, and
        // showDialogForCurrentExport can bring the dialog back.
        this.dismiss();
    }

    @Override
    public void onDoneClicked() {
        this.analytics.logEvent("cie_export_done");
        // Clears the shared export state and cancels the notification through
        // ExportController.reset.
        this.exportNotifier.reset();
        this.dismiss();
    }

    @Override
    public void onOpenClicked() {
        this.analytics.logEvent("cie_export_open");
        String outputFilePath = this.exportState.outputFilePath;
        // The path is set in showStartNotification when the export reaches state 2; without it
        // there is nothing to open, so the press is only logged.
        if (outputFilePath == null) {
            Timber.e("onOpenClicked - no output song file path");
            return;
        }
        Context context = getContext();
        // The file is passed as a URI whose MIME type comes from the content resolver, and the
        // read grant lets the chosen app open it.
        Uri uri = FileUris.getUriForPath(context, outputFilePath);
        Intent openIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setDataAndType(uri, context.getContentResolver().getType(uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(openIntent, getString(R.string.export_open_with)));
    }

    @Override
    public void onShareClicked() {
        this.analytics.logEvent("cie_export_share");
        String outputFilePath = this.exportState.outputFilePath;
        if (outputFilePath == null) {
            Timber.e("onShareClicked - no output song file path");
            return;
        }
        // The context is cast to an Activity for ShareCompat; the stream, type and read grant use
        // the same URI, as in onOpenClicked.
        Activity activity = (Activity) getContext();
        Uri uri = FileUris.getUriForPath(activity, outputFilePath);
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setStream(uri)
                .getIntent();
        shareIntent.setDataAndType(uri, activity.getContentResolver().getType(uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.export_share_with)));
    }
}

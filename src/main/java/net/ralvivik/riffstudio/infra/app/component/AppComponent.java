/*
 * Declares the app's dependency-injection entry points on top of the shared component it extends.
 * Activities, fragments, dialogs and services pass themselves to an inject overload so their
 * dependencies are filled in. Other code pulls ready-built collaborators straight from the
 * component through the no-argument accessors. These include the setlist repository, preferences,
 * analytics, the feature manager and the export processor.
 */
package net.ralvivik.riffstudio.infra.app.component;

import timber.log.Timber;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.about.AboutActivity;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.data.MigrationHelper;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.export.ExportDialogFragment;
import net.ralvivik.riffstudio.export.ExportProcessor;
import net.ralvivik.riffstudio.export.ExportService;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.demo.DemoSongLoader;
import net.ralvivik.riffstudio.infra.LastCrashActivity;
import net.ralvivik.riffstudio.infra.RenderScriptHolder;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.BackupRestoreHelper;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;
import net.ralvivik.riffstudio.main.detail.SetlistFragment;
import net.ralvivik.riffstudio.editsong.EditSongFragment;
import net.ralvivik.riffstudio.main.master.SetlistMasterFragment;
import net.ralvivik.riffstudio.main.player.PlayerFragment;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.pitch.PitchSelectorFragment;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.speed.SpeedSelectorFragment;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.player.PlayerPreferences;
import net.ralvivik.riffstudio.player.PlayerService2;
import net.ralvivik.riffstudio.player.hover.HoverPlayerService;
import net.ralvivik.riffstudio.profeatures.ProFeaturesActivity;
import net.ralvivik.riffstudio.profeatures.ProFeaturesDialogFragment;
import net.ralvivik.riffstudio.rate.RatingManager;
import net.ralvivik.riffstudio.shared.AlbumArtUpdater;
import net.ralvivik.riffstudio.main.detail.dialog.MoveSongsDialog;
import net.ralvivik.riffstudio.whatsnew.WhatsNewDialog;

/**
 * Extending the shared component makes everything it exposes reachable from this one too,
 * alongside the app-specific members below.
 */
public interface AppComponent extends net.ralvivik.riffcommon.component.AppComponent {

	/**
	 * Each inject overload fills the injectable members of the object passed in. The overload is
	 * picked by the argument's compile-time type. So calling inject(this) from code typed as
	 * BaseActivity uses the BaseActivity overload, not one for a subclass.
	 */
	void inject(MainActivity mainActivity);
	void inject(BaseActivity baseActivity);
	void inject(EditSongFragment editSongFragment);
	void inject(PlayerFragment playerFragment);
	void inject(SetlistFragment setlistFragment);
	void inject(SetlistMasterFragment setlistMasterFragment);
	void inject(PlayerService2 playerService);
	void inject(HoverPlayerService playerService);
	void inject(ProFeaturesActivity activity);
	void inject(ProFeaturesDialogFragment dialogFragment);
	void inject(LastCrashActivity activity);
	void inject(ExportService exportService);
	void inject(ExportDialogFragment fragment);
	void inject(WhatsNewDialog fragment);
	void inject(SpeedSelectorFragment fragment);
	void inject(PitchSelectorFragment fragment);
	void inject(AboutActivity activity);
	void inject(MoveSongsDialog dialog);

	/**
	 * These accessors hand out objects from the graph to code that cannot receive them by
	 * injection. Whether a call returns a shared or a fresh instance depends on how each binding
	 * is scoped.
	 */
	EventBusHelper eventBusHelper();
	AppInfo appInfo();
	AppPreferences appPreferences();
	SetlistRepository setlistRepository();
	Analytics analytics();
	MigrationHelper migrationHelper();
	BackupRestoreHelper backupRestoreHelper();
	PlayerPreferences playerPreferences();
	RenderScriptHolder renderScriptHolder();

	FeatureManager featureManager();
	RemoteConfig remoteConfig();
	DemoSongLoader demoSongLoader();
	MetadataReader metadataReader();
	Timber.Tree loggerTree();
	RatingManager rateService();
	ExportProcessor exportProcessor();
	AlbumArtUpdater albumArtUpdater();
}

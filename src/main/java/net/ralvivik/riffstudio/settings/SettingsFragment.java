/*
 * Builds the settings screen from an XML preference resource and binds each entry to a value
 * stored in AppPreferences or PlayerPreferences. onCreate takes its collaborators from the
 * application component. Then, for each preference, it sets a summary from the stored value and
 * installs a click or change handler. Most click handlers move the stored value to the next one in
 * a fixed cycle, write it, and refresh the summary. Backup, restore and rescan first pass through
 * ensureStoragePermission. Restore spans several callbacks: onActivityResult keeps the picked
 * document Uri in pickedBackupUri, and the next onResume consumes it and shows a confirmation
 * dialog whose positive button imports the backup.
 */
package net.ralvivik.riffstudio.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

import logging.core.Logger;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.about.AboutActivity;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.holders.IntHolder;
import net.ralvivik.riffstudio.infra.WriteBackupCallback;
import net.ralvivik.riffstudio.export.ExportController;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.BackupRestoreHelper;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.main.master.a.DeleteSetlistDialog;
import net.ralvivik.riffstudio.player.EngineNames;
import net.ralvivik.riffstudio.player.PlayerPreferences;
import net.ralvivik.riffstudio.rate.RatingFlowListener;
import net.ralvivik.riffstudio.rate.RatingManager;
import net.ralvivik.riffstudio.settings.model.BooleanSetting;
import net.ralvivik.riffstudio.shared.util.ActivityUtils;
import net.ralvivik.riffstudio.shared.util.UriUtils;

public final class SettingsFragment extends PreferenceFragment {

	/**
	 * Request codes for this fragment: onActivityResult matches RESTORE_BACKUP_REQUEST_ID, and
	 * STORAGE_REQUEST_ID goes with the storage permission request.
	 */
	private static final int RESTORE_BACKUP_REQUEST_ID = 38383;
	private static final int STORAGE_REQUEST_ID = 38384;
	/**
	 * Serves as both the fragment-manager tag and the dialog's own id, so onCreate can find a
	 * leftover confirmation dialog by tag and confirm it by id.
	 */
	private static final String RESTORE_BACKUP_DIALOG_ID = "RESTORE_BACKUP_DIALOG_ID";

	/**
	 * Set by onActivityResult when the document picker returns a file, then read and cleared by
	 * onResume; null means no restore is waiting for confirmation.
	 */
	@Nullable
	private Uri pickedBackupUri;
	/**
	 * True from the moment ensureStoragePermission requests storage access until the next
	 * onResume, which resets it after showing a retry hint if access was granted.
	 */
	private boolean awaitingPermission;

	/**
	 * These collaborators are assigned in onCreate before any preference is bound, and every
	 * handler below reads them, so none may run before onCreate.
	 */
	PlayerPreferences audioEngine;
	private EventBusHelper eventBus;
	AppPreferences settingsStore;
	private AppInfo appInfo;
	Analytics analytics;
	RatingManager ratingPrompt;
	FeatureManager feedbackInfo;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppComponent component = RiffApplication.component();
		settingsStore = component.appPreferences();
		appInfo = component.appInfo();
		audioEngine = component.playerPreferences();
		ratingPrompt = component.rateService();
		analytics = component.analytics();
		feedbackInfo = component.featureManager();
		eventBus = component.eventBusHelper();
		// The preferences must be inflated before requirePreference can look any of them up by
		// key.
		addPreferencesFromResource(R.xml.settings);

		// The blocks that follow share a pattern: show the currently stored value as the summary,
		// then install a handler that changes the value and refreshes that summary.
		Preference seekPref = requirePreference(R.string.setting_key_seek_interval);
		seekPref.setSummary(getSeekIntervalSummary(
				settingsStore.getPlaybackSeekInterval()));
		seekPref.setOnPreferenceClickListener(p -> onSeekIntervalClicked(seekPref, p));

		Preference speedPref = requirePreference(R.string.setting_key_speed_selector_step);
		speedPref.setSummary(getSpeedStepSummary(
				settingsStore.getPlaybackSpeedSelectorStep()));
		speedPref.setOnPreferenceClickListener(p -> onSpeedStepClicked(speedPref, p));

		Preference pitchPref = requirePreference(R.string.setting_key_pitch_selector_range);
		pitchPref.setSummary(getPitchRangeSummary(
				settingsStore.getPlaybackPitchSelectorRange()));
		pitchPref.setOnPreferenceClickListener(p -> onPitchRangeClicked(pitchPref, p));

		// The checkbox is set from storage by hand, and the change handler returns false, so the
		// framework never applies or stores the change itself; the handler does both.
		CheckBoxPreference screenOnPref = requirePreference(R.string.setting_key_keep_screen_on);
		screenOnPref.setChecked(settingsStore.isKeepScreenOn());
		screenOnPref.setOnPreferenceChangeListener((p, o) -> onKeepScreenOnChanged(screenOnPref, p, o));

		Preference enginePref = requirePreference(R.string.setting_key_engine);
		enginePref.setSummary(getEngineSummary(audioEngine.audioEngine));
		enginePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				// Toggles between engines 0 and 1: a stored 1 becomes 0, and 0 or any other value
				// becomes 1.
				int newEngine = audioEngine.audioEngine == 1
						? 0
						: 1;
				// Analytics records the new engine's name before the in-memory field and storage
				// are changed.
				analytics.logEventWithValue("engine", EngineNames.engineName(newEngine));
				PlayerPreferences playerPreferences = audioEngine;
				playerPreferences.audioEngine = newEngine;
				// Updates the in-memory field and the stored value, then posts IntHolder
				// with the new engine.
				playerPreferences.preferences.edit().putInt("AUDIO_PROCESSING_ENGINE", newEngine).apply();
				playerPreferences.settings.post(new IntHolder(newEngine));
				enginePref.setSummary(getEngineSummary(newEngine));
				return true;
			}
		});

		Preference bkMovePref = requirePreference(R.string.setting_key_bookmark_move_interval);
		bkMovePref.setSummary(getBookmarkMoveSummary(
				settingsStore.getBookmarkMoveInterval()));
		bkMovePref.setOnPreferenceClickListener(p -> onBookmarkMoveClicked(bkMovePref, p));

		Preference autoSeekPref = requirePreference(R.string.setting_key_auto_seek_when_editing);
		autoSeekPref.setSummary(getAutoSeekSummary(
				settingsStore.isAutoSeekWhenEditing()));
		autoSeekPref.setOnPreferenceClickListener(p -> onAutoSeekClicked(autoSeekPref, p));

		CheckBoxPreference autoRemoveOldBookmarksPref = requirePreference(R.string.setting_key_upsell_auto_remove_old_bookmarks);
		// If UNLIMITED_BOOKMARKS is owned, the auto-remove checkbox is removed from the bookmarks
		// category and gets no listener; otherwise it is bound like the other checkboxes.
		if (this.feedbackInfo.isOwned(StoreFeatures.Feature.UNLIMITED_BOOKMARKS)) {
			PreferenceCategory bookmarks = requirePreference(R.string.setting_category_key_bookmarks);
			bookmarks.removePreference(autoRemoveOldBookmarksPref);
		} else {
			autoRemoveOldBookmarksPref.setChecked(settingsStore.isAutoDeleteOldestOnUpsell());
			autoRemoveOldBookmarksPref.setOnPreferenceChangeListener((p, o) -> onAutoRemoveChanged(autoRemoveOldBookmarksPref, p, o));
		}

		Preference filePickerPref = requirePreference(R.string.setting_key_file_picker_mode);
		filePickerPref.setSummary(getFilePickerModeSummaryId(settingsStore.isFilePickingUseSearch()));
		filePickerPref.setOnPreferenceClickListener(p -> onFilePickerClicked(filePickerPref, p));

		Preference directoryPref = requirePreference(R.string.setting_key_save_directory);
		// Display only: the summary shows the export directory, and no click handler is attached.
		directoryPref.setSummary(ExportController.getOutputDirectory(settingsStore));

		Preference encBitratePref = requirePreference(R.string.setting_key_encoding_bitrate);
		encBitratePref.setSummary(getString(R.string.setting_encoding_bitrate_summary, settingsStore.getExportOutputBitrate()));
		encBitratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				int newOutputBitrate;
				// Bitrate cycle 96 → 128 → 192 → 256 → 320 → 96. Because 320 has no case, it and
				// any unlisted value fall to the default 96.
				switch (settingsStore.getExportOutputBitrate()) {
					case 96: newOutputBitrate = 128; break;
					case 128: newOutputBitrate = 192; break;
					case 192: newOutputBitrate = 256; break;
					case 256: newOutputBitrate = 320; break;
					default: newOutputBitrate = 96;
				}
				settingsStore.preferences.edit().putInt("EXPORT_OUTPUT_BITRATE", newOutputBitrate).apply();
				encBitratePref.setSummary(getString(R.string.setting_encoding_bitrate_summary, newOutputBitrate));
				return true;
			}
		});

		Preference encQualityPref = requirePreference(R.string.setting_key_encoding_quality);
		encQualityPref.setSummary(getEncodingQualitySummary(settingsStore.getExportQuality()));
		encQualityPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				int newQuality;
				// Quality cycle 0 → 7 → 5 → 3 → 0, which the summary labels as best → ok → good →
				// near best → best. An unlisted stored value jumps to 7.
				switch (settingsStore.getExportQuality()) {
					case 0: newQuality = 7; break;
					case 7: newQuality = 5; break;
					case 5: newQuality = 3; break;
					case 3: newQuality = 0; break;
					default: newQuality = 7;
				}
				settingsStore.preferences.edit().putInt("EXPORT_QUALITY", newQuality).apply();
				encQualityPref.setSummary(getEncodingQualitySummary(newQuality));
				return true;
			}
		});

		// Backup, restore and rescan each start with ensureStoragePermission and do nothing more
		// if it returns false.
		requirePreference(R.string.setting_key_data_backup)
				.setOnPreferenceClickListener(p -> onDataBackupClicked(p));
		requirePreference(R.string.setting_key_data_restore)
				.setOnPreferenceClickListener(p -> onDataRestoreClicked(p));
		requirePreference(R.string.setting_key_rescan_media_library)
				.setOnPreferenceClickListener(p -> onRescanClicked(p));

		Preference appVerPref = requirePreference(R.string.setting_key_version);
		getResources();
		// The version summary is the versionName of the PackageInfo held by AppInfo.
		appVerPref.setSummary(appInfo.packageInfo.versionName);

		Preference aboutPref = requirePreference(R.string.setting_key_about);
		aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				// The cast requires the host activity to be a BaseActivity; any other host throws
				// ClassCastException here.
				AboutActivity.start((BaseActivity) getActivity());
				return true;
			}
		});

		Preference ratePref = requirePreference(R.string.setting_key_rate);
		ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				// When the rating flow ends with a non-final result code, the settings screen is
				// reported to analytics again, because the flow may have shown other UI in the
				// meantime.
				ratingPrompt.startRatingFlow(getActivity(), new RatingFlowListener() {
					@Override public void onRatingFlowCompleted(int resultCode) {
						if (!RatingManager.isFinalResult(resultCode)) {
							analytics.setCurrentScreen(getActivity(), "settings");
						}
					}
				}, false);
				return true;
			}
		});

		Preference sharePref = requirePreference(R.string.setting_key_share);
		sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				Activity activity = getActivity();
				// Shares a plain-text message that includes the store link, through a system
				// chooser titled with share_via_action.
				String text = activity.getString(R.string.share_via_text,
						"http://play.google.com/store/apps/details?id=net.ralvivik.riffstudio");
				Intent shareIntent =
						new Intent().setAction(Intent.ACTION_SEND).setType("text/plain")
								.putExtra(Intent.EXTRA_TEXT, text);
				shareIntent = Intent.createChooser(shareIntent,
						activity.getString(R.string.share_via_action));
				activity.startActivity(shareIntent);
				return true;
			}
		});

		Preference feedbackPref = requirePreference(R.string.setting_key_feedback);
		feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				// The feedback helper is told whether the user owns any purchasable feature.
				ActivityUtils.sendFeedback(getActivity(), feedbackInfo.hasAnyFeature());
				return true;
			}
		});

		Preference productHuntPref = requirePreference(R.string.setting_key_producthunt);
		productHuntPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				getActivity();
				// Opens the web page with ACTION_VIEW, so whichever installed app handles the link
				// displays it.
				Intent intent = new Intent().setAction(Intent.ACTION_VIEW)
						.setData(Uri.parse("https://www.producthunt.com/posts/riff-studio"));
				getActivity().startActivity(intent);
				return true;
			}
		});

		CheckBoxPreference otherTrackingPref = requirePreference(R.string.setting_key_tracking);
		// The tracking opt-in follows the same pattern as keep-screen-on: it is set from storage,
		// and the change handler writes the value and checks the box itself.
		otherTrackingPref.setChecked(settingsStore.isOtherTrackingAllowed());
		otherTrackingPref.setOnPreferenceChangeListener((p, o) -> onTrackingChanged(otherTrackingPref, p, o));

		requirePreference(R.string.setting_key_privacy_policy)
				.setOnPreferenceClickListener(p -> onPrivacyPolicyClicked(p));

		requirePreference(R.string.setting_key_terms_and_conditions)
				.setOnPreferenceClickListener(p -> onTermsClicked(p));

		// Developer tool preferences are bound only when the stored flag is on; the controller
		// receives this fragment so it can find and bind those entries.
		if (settingsStore.isDebugDevToolsReleaseEnabled()) {
			new DevToolsPreferenceController(this, analytics, settingsStore)
					.bindPreferences();
		}

		// A restore confirmation dialog can remain registered in the fragment manager across
		// recreation. It is dismissed only if the tag, the type and its own dialog id all match,
		// and dismissAllowingStateLoss allows this even after state has been saved.
		FragmentActivity parentActivity = (FragmentActivity) getActivity();
		if (parentActivity != null) {
			Fragment restoreDialogFragment = parentActivity.getSupportFragmentManager().findFragmentByTag(RESTORE_BACKUP_DIALOG_ID);
			if (restoreDialogFragment instanceof DeleteSetlistDialog) {
				DeleteSetlistDialog restoreDialog = (DeleteSetlistDialog) restoreDialogFragment;
				if (RESTORE_BACKUP_DIALOG_ID.equals(restoreDialog.getDialogId())) {
					restoreDialog.dismissAllowingStateLoss();
				}
			}
		}
	}

	@Override public void onResume() {
		// The screen is reported to analytics on every resume, including a return from the picker,
		// the permission prompt or the rating flow.
		analytics.setCurrentScreen(getActivity(), "settings");
		super.onResume();

		// A permission request only ends the current tap, so when access has since been granted
		// the user is told to try again. The flag is cleared whether or not access was granted.
		if (awaitingPermission) {
			if (BackupRestoreHelper.hasStoragePermission(getActivity())) {
				Toast.makeText(getActivity(), R.string.backup_restore_permissions_granted_retry,
						Toast.LENGTH_LONG).show();
			}
			awaitingPermission = false;
		}

		// The pending Uri is copied and cleared before the dialog is built, so a later onResume
		// does not show a second dialog for the same file.
		if (pickedBackupUri != null) {
			Uri pickedFile = pickedBackupUri;
			pickedBackupUri = null;
			FragmentActivity parentActivity = (FragmentActivity) getActivity();
			if (parentActivity != null) {
				String message = parentActivity.getString(R.string.backup_restore_backup_dialog_message);
				String fileName = UriUtils.getFileName(parentActivity, pickedFile);
				// If the file name can't be resolved, this is reported and the restore still goes
				// ahead. A resolved name without the .riffBkp suffix adds a warning naming the
				// file; for example, picking notes.txt appends a warning that mentions notes.txt.
				if (fileName == null) {
					Logger.report(ReportedException.newFormatted(
							"Couldn't figure out filename for restore; continuing... - pickedFile=%s",
							pickedFile));
				} else if (!fileName.endsWith(".riffBkp")) {
					message += parentActivity.getString(R.string.backup_restore_backup_dialog_message_extra_warning,
							fileName);
				}
				DeleteSetlistDialog dialog = DeleteSetlistDialog.newInstance(RESTORE_BACKUP_DIALOG_ID,
						parentActivity.getString(R.string.backup_restore_backup_dialog_title),
						message,
						parentActivity.getString(R.string.backup_restore_backup_dialog_positive_button),
						parentActivity.getString(R.string.generic_dialog_button_cancel));
				dialog.show(parentActivity.getSupportFragmentManager(), RESTORE_BACKUP_DIALOG_ID);
				// The listener is attached after show and captures the picked Uri and the
				// activity; onRestoreDialogResult decides whether to import.
				dialog.listener = (dialogId, which) -> onRestoreDialogResult(pickedFile, parentActivity, dialogId, which);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends Preference> T requirePreference(@StringRes int preferenceKey) {
		Preference p = findPreference(getString(preferenceKey));
		if (p == null) {
			throw new IllegalStateException("Preference not found: " + preferenceKey);
		}
		return (T) p;
	}

	/**
	 * The next value comes from SeekIntervalCycle; for example, a stored 5 becomes 10, which is
	 * written and shown in the summary.
	 */
	private boolean onSeekIntervalClicked(Preference seekPref, Preference ignored) {
		int newSeekInterval = SeekIntervalCycle.nextSeekInterval(
				settingsStore.getPlaybackSeekInterval());
		settingsStore.preferences.edit().putInt("PLAYBACK_SEEK_INTERVAL", newSeekInterval).apply();
		seekPref.setSummary(getSeekIntervalSummary(newSeekInterval));
		return true;
	}

	private boolean onSpeedStepClicked(Preference speedPref, Preference ignored) {
		int newSpeedStep;
		// Speed step cycle 1 → 2 → 5 → 10 → 1; 10 and any unlisted value fall to the default 1.
		switch (settingsStore.getPlaybackSpeedSelectorStep()) {
			case 1: newSpeedStep = 2; break;
			case 2: newSpeedStep = 5; break;
			case 5: newSpeedStep = 10; break;
			default: newSpeedStep = 1;
		}
		settingsStore.preferences.edit().putInt("PLAYBACK_SPEED_SELECTOR_STEP", newSpeedStep).apply();
		speedPref.setSummary(getSpeedStepSummary(newSpeedStep));
		return true;
	}

	private boolean onPitchRangeClicked(Preference pitchPref, Preference ignored) {
		int newPitchRange;
		// Pitch range cycle 12 → 6 → 3 → 12; for example, a stored 6 becomes 3, and 3 or any
		// unlisted value becomes 12.
		switch (settingsStore.getPlaybackPitchSelectorRange()) {
			case 6: newPitchRange = 3; break;
			case 12: newPitchRange = 6; break;
			default: newPitchRange = 12;
		}
		settingsStore.preferences.edit().putInt("PLAYBACK_PITCH_SELECTOR_RANGE", newPitchRange).apply();
		pitchPref.setSummary(getPitchRangeSummary(newPitchRange));
		return true;
	}

	/**
	 * Writes the value, checks the box by hand, and posts a BooleanSetting on the event bus so
	 * subscribers can react immediately. Returning false stops the framework from applying the
	 * change a second time.
	 */
	private boolean onKeepScreenOnChanged(CheckBoxPreference keepScreenOnPref, Preference ignored, Object newValue) {
		Boolean newKeepScreenOn = (Boolean) newValue;
		settingsStore.preferences.edit().putBoolean("KEEP_SCREEN_ON", newKeepScreenOn).apply();
		keepScreenOnPref.setChecked(newKeepScreenOn);
		eventBus.post(new BooleanSetting(newKeepScreenOn));
		return false;
	}

	/**
	 * The interval selects the plural form and is also the format argument; for example, 1 uses
	 * the singular form with 1.
	 */
	private String getSeekIntervalSummary(int seekInterval) {
		return getResources().getQuantityString(R.plurals.setting_seek_interval_summary,
				seekInterval, seekInterval);
	}

	private String getSpeedStepSummary(int speedSelectorStep) {
		return getString(R.string.setting_speed_selector_step_summary, speedSelectorStep);

	}

	private String getPitchRangeSummary(int pitchSelectorRange) {
		// The range fills two format arguments of the summary string.
		return getResources().getString(R.string.setting_pitch_selector_range_summary,
				pitchSelectorRange, pitchSelectorRange);
	}

	/**
	 * Engine 0 gets one summary text, and any other value gets the other.
	 */
	private String getEngineSummary(int engine) {
		switch (engine) {
			case 0:
				return getString(R.string.settings_engine_summary_native);
		}
		return getString(R.string.settings_engine_summary_superpowered);
	}

	private boolean onBookmarkMoveClicked(Preference bkMovePref, Preference ignored) {
		int newBookmarkMoveInterval;
		// Bookmark move cycle 10 → 20 → … → 90 → 100 → 10, in steps of 10; 100 and any unlisted
		// value fall to the default 10.
		switch (settingsStore.getBookmarkMoveInterval()) {
			case 10: newBookmarkMoveInterval = 20; break;
			case 20: newBookmarkMoveInterval = 30; break;
			case 30: newBookmarkMoveInterval = 40; break;
			case 40: newBookmarkMoveInterval = 50; break;
			case 50: newBookmarkMoveInterval = 60; break;
			case 60: newBookmarkMoveInterval = 70; break;
			case 70: newBookmarkMoveInterval = 80; break;
			case 80: newBookmarkMoveInterval = 90; break;
			case 90: newBookmarkMoveInterval = 100; break;
			default: newBookmarkMoveInterval = 10;
		}
		settingsStore.preferences.edit().putInt("BOOKMARK_MOVE_INTERVAL", newBookmarkMoveInterval).apply();
		bkMovePref.setSummary(getBookmarkMoveSummary(newBookmarkMoveInterval));
		return true;
	}

	private boolean onAutoSeekClicked(Preference autoSeekPref, Preference ignored) {
		// Toggles the stored value rather than any widget state, then shows it as an enabled or
		// disabled text inside the summary.
		boolean newSetting = !settingsStore.isAutoSeekWhenEditing();
		settingsStore.preferences.edit().putBoolean("AUTO_SEEK_WHEN_EDITING", newSetting).apply();
		autoSeekPref.setSummary(getAutoSeekSummary(newSetting));
		return true;
	}

	private boolean onAutoRemoveChanged(CheckBoxPreference autoRemoveOldBookmarksPref, Preference ignored, Object newValue) {
		// Same pattern as keep-screen-on: write the value, check the box by hand, return false. No
		// event is posted here.
		Boolean newValueBool = (Boolean) newValue;
		settingsStore.preferences.edit().putBoolean("AUTO_DELETE_OLDEST_ON_UPSELL", newValueBool).apply();
		autoRemoveOldBookmarksPref.setChecked(newValueBool);
		return false;
	}

	private String getBookmarkMoveSummary(int bookmarkMoveInterval) {
		return getString(R.string.setting_bookmark_move_interval_summary, bookmarkMoveInterval);
	}

	private String getAutoSeekSummary(boolean autoSeek) {
		return getString(R.string.setting_bookmark_auto_seek_when_editing_summary,
				autoSeek
						? getString(R.string.generic_enabled)
						: getString(R.string.generic_disabled));
	}

	/**
	 * Returns a string resource id rather than text; setSummary(int) resolves it.
	 */
	private static int getFilePickerModeSummaryId(boolean isSearch) {
		return isSearch
				? R.string.setting_file_picker_mode_summary_search
				: R.string.setting_file_picker_mode_summary_browse;
	}

	private boolean onFilePickerClicked(Preference filePickerModePref, Preference ignored) {
		// Unlike the other toggles, this writes through setFilePickingUseSearch instead of editing
		// preferences directly, and it logs the new mode to analytics first.
		boolean newSearchState = !settingsStore.isFilePickingUseSearch();
		analytics.logEventWithValue("filePicker", newSearchState
				? "search"
				: "browse");
		settingsStore.setFilePickingUseSearch(newSearchState);
		filePickerModePref.setSummary(getFilePickerModeSummaryId(newSearchState));
		return true;
	}

	final String getEncodingQualitySummary(int exportQuality) {
		switch (exportQuality) {
			case 0: return getString(R.string.setting_encoding_quality_best);
			case 3: return getString(R.string.setting_encoding_quality_near_best);
			case 5: return getString(R.string.setting_encoding_quality_good);
			case 7: return getString(R.string.setting_encoding_quality_ok);
			// Unlisted quality values are shown with the same label as 0.
			default: return getString(R.string.setting_encoding_quality_best);
		}
	}

	private boolean onDataBackupClicked(Preference dataBackupPref) {
		// Returns true even without permission, so the tap is consumed either way.
		if (!ensureStoragePermission()) return true;

		final BackupRestoreHelper bkpHelper = RiffApplication.component().backupRestoreHelper();
		SetlistRepository repository = bkpHelper.component.setlistRepository();
		// The repository is opened before writeBackup. WriteBackupCallback receives the helper,
		// the repository, the file name and the file, so the work after writing happens there.
		repository.openRealm();
		// The name pattern is month-day-two-digit-year, then 24-hour hour and minute. Two backups
		// taken in the same minute get the same name.
		final String backupFileName = "riffstudio_metadata_"
				+ DateFormat.format("MM-dd-yy_kk-mm", Calendar.getInstance().getTime())
				+ ".riffBkp";
		// The backup goes to the public Downloads directory, and any existing file with the same
		// name is deleted first.
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		final File backupFile = new File(downloads, backupFileName);
		if (backupFile.exists()) backupFile.delete();

		repository.writeBackup(backupFile, new WriteBackupCallback(
				bkpHelper, repository, backupFileName, backupFile));
		return true;
	}

	private boolean onDataRestoreClicked(Preference dataBackupPref) {
		if (!ensureStoragePermission()) return true;

		FragmentActivity parentActivity = (FragmentActivity) getActivity();
		if (parentActivity != null) {
			// Asks the system picker for any MIME type, limited to local files, inside a titled
			// chooser. The result comes back to onActivityResult under RESTORE_BACKUP_REQUEST_ID.
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			intent = Intent.createChooser(intent,
					parentActivity.getString(R.string.backup_restore_pick_backup_prompt));
			startActivityForResult(intent, RESTORE_BACKUP_REQUEST_ID);
		}
		return true;
	}

	@Override public void onAttachFragment(android.app.Fragment childFragment) {
		super.onAttachFragment(childFragment);
	}

	/**
	 * Only the positive button imports. If importBackup returns false, a generic error toast is
	 * shown; cancelling does nothing.
	 */
	private static void onRestoreDialogResult(Uri pickedFile, FragmentActivity context, String dialogId, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (!RiffApplication.component().backupRestoreHelper().importBackup(pickedFile)) {
				Toast.makeText(context, R.string.msg_oops_generic,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This only stores the picked Uri. onResume runs after this callback, consumes the Uri and
		// shows the confirmation dialog.
		if (requestCode == RESTORE_BACKUP_REQUEST_ID) {
			if (resultCode == Activity.RESULT_OK) {
				pickedBackupUri = data.getData();
			}
		}
	}

	/**
	 * Returns true only when storage permission is already held. With no activity it returns false
	 * and requests nothing. Without permission it sets awaitingPermission, starts the request and
	 * returns false, so the caller stops and the user has to tap again.
	 */
	private boolean ensureStoragePermission() {
		Activity activity = getActivity();
		if (activity == null) return false;

		if (!BackupRestoreHelper.hasStoragePermission(activity)) {
			awaitingPermission = true;
			ActivityCompat.requestPermissions(
					activity,
					new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
					STORAGE_REQUEST_ID);
			return false;
		}
		return true;
	}
	
	private boolean onRescanClicked(Preference rescanPref) {
		if (!ensureStoragePermission()) return true;
		// The rescan goes through the backup helper after the same permission check as backup and
		// restore.
		RiffApplication.component().backupRestoreHelper().rescanMediaLibrary(false);
		return true;
	}

	private boolean onTrackingChanged(CheckBoxPreference otherTrackingPref, Preference ignored, Object newValue) {
		// Same pattern as the other checkboxes: store the new value, check the box by hand, and
		// return false so the framework does not apply it again.
		boolean newTracking = (boolean) newValue;
		settingsStore.preferences.edit().putBoolean("OTHER_TRACKING_ALLOWED", newTracking).apply();
		otherTrackingPref.setChecked(newTracking);
		return false;
	}

	private boolean onPrivacyPolicyClicked(Preference privacyPolicyPref) {
		// Privacy policy passes 0 and terms pass 1 as the page argument to WebViewActivity.launch.
		WebViewActivity.launch(getActivity(), 0);
		return true;
	}

	private boolean onTermsClicked(Preference termsPref) {
		WebViewActivity.launch(getActivity(), 1);
		return true;
	}

	/**
	 * Static helper returning the versionName field; onCreate reads the same field directly.
	 */
	public static String getVersionName(PackageInfo packageInfo) {
		return packageInfo.versionName;
	}
}

/*
 * Wraps a private SharedPreferences file for the app's settings and player state. Each getter
 * returns the stored value or a hard-coded default. Each setter opens an editor and calls apply,
 * which updates memory at once and writes to disk in the background. The default interface mode
 * depends on the version code of the first install, taken from the AppInfo passed to the
 * constructor.
 */
package net.ralvivik.riffstudio;

import android.content.Context;
import android.content.SharedPreferences;

import net.ralvivik.riffstudio.infra.AppInfo;

public final class AppPreferences {

    /**
     * The field is public, so other code can read or edit keys directly; those edits must use the
     * same literal key strings as below.
     */
    public final SharedPreferences preferences;
    private final AppInfo versionInfo;

    public AppPreferences(Context context, AppInfo versionInfo) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.preferences = context.getSharedPreferences(
                "riffStudioPreferences", Context.MODE_PRIVATE);
        this.versionInfo = versionInfo;
    }

    ///////// PREFERENCE ACCESSOR METHODS /////////

    public String getLastPlayedPlaylistUuid() {
        // Returns null when nothing has been stored yet.
        return preferences.getString("PLAYER_LAST_PLAYED_PLAYLIST_UUID", null);
    }

    public String getLastPlayedItemUuid() {
        return preferences.getString("PLAYER_LAST_PLAYED_ITEM_UUID", null);
    }

    public void updateLastLoadedItem(String playlistUuid, String itemUuid) {
        // Both keys are written through one editor, so the playlist and item are applied together.
        preferences.edit().putString("PLAYER_LAST_PLAYED_PLAYLIST_UUID", playlistUuid)
                .putString("PLAYER_LAST_PLAYED_ITEM_UUID", itemUuid).apply();
    }

    /**
     * A stored value always wins; the version check only picks the fallback.
     */
    public int getInterfaceMode() {
        // Default depends on the version code of the first install
        int defaultVal = versionInfo.getFirstInstallVersionCode() < 73
                ? 0 : 1;
        // For example, a first-install version code of 72 gives a default of 0, and 73 gives 1.
        return preferences.getInt("INTERFACE_MODE", defaultVal);
    }

    public void setExportState(int state) {
        preferences.edit().putInt("EXPORT_STATE", state).apply();
    }

    public void setExportSongUuid(String songUuid) {
        preferences.edit().putString("EXPORT_SONG_UUID", songUuid).apply();
    }

    public void setExportOutputFilePath(String outputPath) {
        preferences.edit().putString("EXPORT_OUTPUT_FILE_PATH", outputPath).apply();
    }

    public int getPlaybackSeekInterval() {
        return preferences.getInt("PLAYBACK_SEEK_INTERVAL", 3);
    }

    public int getPlaybackSpeedSelectorStep() {
        return preferences.getInt("PLAYBACK_SPEED_SELECTOR_STEP", 5);
    }

    public int getPlaybackPitchSelectorRange() {
        return preferences.getInt("PLAYBACK_PITCH_SELECTOR_RANGE", 12);
    }

    public boolean isKeepScreenOn() {
        return preferences.getBoolean("KEEP_SCREEN_ON", true);
    }

    public int getBookmarkMoveInterval() {
        return preferences.getInt("BOOKMARK_MOVE_INTERVAL", 50);
    }

    public boolean isAutoSeekWhenEditing() {
        return preferences.getBoolean("AUTO_SEEK_WHEN_EDITING", true);
    }

    public boolean isAutoDeleteOldestOnUpsell() {
        return preferences.getBoolean("AUTO_DELETE_OLDEST_ON_UPSELL", true);
    }

    public int getOtherWaveformZoomLevel() {
        return preferences.getInt("OTHER_WAVEFORM_ZOOM_LEVEL", 1);
    }

    public boolean isOtherTrackingAllowed() {
        return preferences.getBoolean("OTHER_TRACKING_ALLOWED", true);
    }

    /**
     * The flag can only be set to true here; nothing in this class clears it.
     */
    public void setOtherTutorialWatched() {
        preferences.edit().putBoolean("OTHER_TUTORIAL_WATCHED", true).apply();
    }

    /**
     * This getter and the setter below share one key, so a stored false overrides the default of
     * true.
     */
    public boolean isFilePickingUseSearch() {
        return preferences.getBoolean("FILE_PICKING_USE_SEARCH", true);
    }

    public void setFilePickingUseSearch(boolean useSearch) {
        preferences.edit().putBoolean("FILE_PICKING_USE_SEARCH", useSearch).apply();
    }

    public int getExportOutputBitrate() {
        return preferences.getInt("EXPORT_OUTPUT_BITRATE", 192);
    }

    public int getExportQuality() {
        return preferences.getInt("EXPORT_QUALITY", 5);
    }

    public boolean isDebugDevToolsReleaseEnabled() {
        return preferences.getBoolean("DEBUG_DEV_TOOLS_RELEASE_ENABLED", false);
    }

    public boolean isLogcatLoggingOnReleaseEnabled() {
        return preferences.getBoolean("LOGCAT_LOGGING_ON_RELEASE_ENABLED", false);
    }

    public boolean isWhitelistPurchases() {
        return preferences.getBoolean("WHITELIST_PURCHASES", false);
    }

    public boolean isLeakCanaryEnabled() {
        return preferences.getBoolean("LEAK_CANARY_ENABLED", false);
    }

}

/*
 * Holds the export's state code, song id, output path and progress. Every setter call writes the
 * first three through to AppPreferences, so they outlive the process. The constructor restores
 * them but keeps them only for a finished export that has a path. Setters don't announce changes:
 * callers use notifyChanged, which reset calls itself.
 */
package net.ralvivik.riffstudio.export;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class ExportState {

    // Storage
    private final AppPreferences preferences;

    // events
    private final EventBusHelper notifications;

    // State fields
    static final int NOT_STARTED = 0;
    static final int PENDING = 1;
    static final int RUNNING = 2;
    static final int FINISHED = 3;

    /**
     * Any code other than 0, 1 or 2 is reported as "FINISHED", including invalid values.
     */
    public static String stateName(int stateCode) {
        switch (stateCode) {
            case NOT_STARTED:
                return "NOT_STARTED";
            case RUNNING:
                return "RUNNING";
            case PENDING:
                return "PENDING";
            default:
                return "FINISHED";
        }
    }

    int state;
    String songUuid;
    String outputFilePath;
    /**
     * Kept in memory only; it is set to 0 on construction and on reset.
     */
    float progress;

    public ExportState(AppPreferences preferences, EventBusHelper notifications) {
        this.preferences = preferences;
        this.notifications = notifications;

        state = this.preferences.preferences.getInt("EXPORT_STATE", 0);
        songUuid = this.preferences.preferences.getString("EXPORT_SONG_UUID", null);
        outputFilePath = this.preferences.preferences.getString("EXPORT_OUTPUT_FILE_PATH", null);
        progress = 0;

        // Example: a stored RUNNING state left by a killed process is cleared to NOT_STARTED with
        // no song or path. No change event is posted here.
        if (state != FINISHED || outputFilePath == null) {
            setState(NOT_STARTED);
            setSongUuid(null);
            setOutputFilePath(null);
        }
    }

    public final void reset() {
        setState(NOT_STARTED);
        setSongUuid(null);
        setOutputFilePath(null);
        progress = 0;
        notifyChanged();
    }

    final void setState(int state) {
        this.state = state;
        preferences.setExportState(state);
    }

    final void setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
        preferences.setExportOutputFilePath(outputFilePath);
    }

    final void setSongUuid(String songUuid) {
        this.songUuid = songUuid;
        preferences.setExportSongUuid(songUuid);
    }

    final void notifyChanged() {
        // Posts the same empty marker every time, so receivers must read this object's fields for
        // the data.
        notifications.postSticky(InstanceHolder.INSTANCE);
    }

    public final static class InstanceHolder {
        static final InstanceHolder INSTANCE = new InstanceHolder();
        private InstanceHolder() { }
    }

}

/*
 * Immutable bus message telling listeners which song's edit ended and whether it was saved
 * (ACTION_SAVED) or canceled (ACTION_CANCELED).
 */
package net.ralvivik.riffstudio.editsong;

public final class EditSongEvent {
    public static final int ACTION_SAVED = 0;
    public static final int ACTION_CANCELED = 1;

    public final String songUuid;
    public final int action;

    public EditSongEvent(int action, String songUuid) {
        this.songUuid = songUuid;
        this.action = action;
    }
}

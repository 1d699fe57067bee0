package net.ralvivik.riffstudio.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import javax.inject.Inject;

public final class SnappyStore {
    public static final String DB_NAME = "SETLIST_DB";
    final Context context;
    final Gson gson = new Gson();
    DB db;

    @Inject public SnappyStore(Context context) {
        this.context = context;
    }

    static final String WAVEFORM_KEY_FORMAT = "songWaveform:%s";

    /**
     * Returns null when the read or the parse throws SnappydbException or JsonParseException; other
     * exceptions reach the caller. The db must already be opened through
     * WaveformRepository.open().
     */
    public final <T> T get(String key, Class<T> clazz) {
        try {
            return gson.fromJson(db.get(key), clazz);
        } catch (SnappydbException | JsonParseException e) {
            return null;
        }
    }

    /**
     * For example, uuid "abc" gives the key "songWaveform:abc".
     */
    static String waveformKey(@NonNull String uuid) {
        return String.format(WAVEFORM_KEY_FORMAT, uuid);
    }
}

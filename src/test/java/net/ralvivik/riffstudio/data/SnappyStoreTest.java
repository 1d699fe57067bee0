package net.ralvivik.riffstudio.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.snappydb.DBFactory;

import net.ralvivik.riffstudio.data.models.SongWaveform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SnappyStoreTest {

    @Test
    public void waveformStoredUnderItsKeyIsReadBackAfterReopening() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SnappyStore store = new SnappyStore(context);
        SongWaveform waveform = SongWaveform.createInWaitingState("song-1", "content://media/1", 1100);
        for (int i = 0; i < 4; i++) waveform.writeNextSample(0.25f * i);
        waveform.finish();

        // the way WaveformRepository writes it
        store.db = DBFactory.open(context, SnappyStore.DB_NAME);
        store.db.put(SnappyStore.waveformKey(waveform.songUuid), store.gson.toJson(waveform));
        store.db.close();

        store.db = DBFactory.open(context, SnappyStore.DB_NAME);
        SongWaveform read = store.get(SnappyStore.waveformKey("song-1"), SongWaveform.class);
        assertEquals("song-1", read.songUuid);
        assertEquals("content://media/1", read.songUri);
        assertEquals(1100, read.durationMs);
        assertEquals(SongWaveform.FINISHED, read.state);
        assertArrayEquals(waveform.getMaxLevelBlob().samples, read.getMaxLevelBlob().samples, 0f);
        assertArrayEquals(waveform.zoomLevelBlobs[0].samples, read.zoomLevelBlobs[0].samples, 0f);
        // a song with no stored waveform
        assertNull(store.get(SnappyStore.waveformKey("song-2"), SongWaveform.class));
        store.db.close();
    }
}

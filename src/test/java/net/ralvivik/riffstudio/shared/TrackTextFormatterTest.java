package net.ralvivik.riffstudio.shared;

import static org.junit.Assert.assertEquals;

import net.ralvivik.riffstudio.data.BasicSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackTextFormatterTest {

    @Test
    public void exportFileNameCarriesPitchInSemitonesAndSpeedInPercent() {
        BasicSong song = new BasicSong();
        song.b(2.0f);   // pitch ratio: an octave up
        song.a(0.75f);  // playback rate
        assertEquals("Pitch 12.0, Speed 75",
                TrackTextFormatter.formatExportFilename(RuntimeEnvironment.getApplication().getResources(), song));
    }
}

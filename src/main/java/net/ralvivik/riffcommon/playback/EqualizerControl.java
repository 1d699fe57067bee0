/*
 * Band-level equalizer operations: band count, centre frequency, level per band, and the allowed
 * level range.
 */
package net.ralvivik.riffcommon.playback;

public interface EqualizerControl {

    int getCenterFrequency(short band);
    short getBandCount();
    void setBandLevel(short band, short levelmB);
    BandRange getBandLevelRange();
    short getBandLevel(short band);

    interface BandRange {
        short getMinLevel();
        short getMaxLevel();
    }
}

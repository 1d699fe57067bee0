// Stand-in for androidlame's LameBuilder (com.naman14:androidlame): the encoder settings.
package com.naman14.androidlame;

public class LameBuilder {

    public int inSampleRate = 44100;
    public int outSampleRate;
    public int outBitrate = 128;
    public int outChannel = 2;
    /** LAME quality: 0 best, 9 worst. */
    public int quality = 5;

    public LameBuilder() {
    }
}

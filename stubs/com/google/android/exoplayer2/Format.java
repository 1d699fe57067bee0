// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the audio format a renderer is given.
package com.google.android.exoplayer2;

import android.media.MediaFormat;

/**
 * The real Format carries many more fields, such as id, bitrate and language; this stub keeps
 * four.
 */
public final class Format {

    public final String sampleMimeType;
    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding;

    private Format(String sampleMimeType, int channelCount, int sampleRate, int pcmEncoding) {
        this.sampleMimeType = sampleMimeType;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.pcmEncoding = pcmEncoding;
    }

    public static Format createAudioSampleFormat(String sampleMimeType, int channelCount, int sampleRate,
                                                 int pcmEncoding) {
        return new Format(sampleMimeType, channelCount, sampleRate, pcmEncoding);
    }

    public MediaFormat getFrameworkMediaFormatV16() {
        MediaFormat format = MediaFormat.createAudioFormat(sampleMimeType, sampleRate, channelCount);
        format.setInteger("pcm-encoding", pcmEncoding);
        return format;
    }
}

// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the track groups handed to listeners.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}

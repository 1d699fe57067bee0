// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): listener of media source events.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}

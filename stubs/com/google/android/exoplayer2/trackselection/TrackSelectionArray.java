// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the selected tracks handed to listeners.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}

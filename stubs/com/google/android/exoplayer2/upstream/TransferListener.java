// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): listens to transfers.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}

// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the DRM session manager (no DRM is played here).
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}

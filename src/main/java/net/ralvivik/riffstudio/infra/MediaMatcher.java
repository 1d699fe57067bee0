/*
 * Lookup contract between stored songs and device media: one method maps a size and duration to a
 * media entry, the other reads the fingerprint for a media URI.
 */
package net.ralvivik.riffstudio.infra;

import net.ralvivik.riffstudio.infra.MediaStoreUtils.MediaFingerprint;
import net.ralvivik.riffstudio.infra.MediaStoreUtils.MediaInfo;

public interface MediaMatcher {
    MediaInfo resolveMediaInfo(int size, int duration);

    MediaFingerprint findMediaInfo(String mediaUriString);
}

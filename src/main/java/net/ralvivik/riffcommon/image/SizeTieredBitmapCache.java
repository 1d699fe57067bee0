/*
 * Picasso memory cache split into two LRU tiers by bitmap byte size, so large bitmaps can be
 * dropped under memory pressure while small ones stay longer. Lookups check the small tier first,
 * and counts and clears span both tiers. The constructor registers the cache for system memory
 * callbacks, which onTrimMemory uses to evict tier by tier.
 */
package net.ralvivik.riffcommon.image;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;

import logging.core.Logger;

public final class SizeTieredBitmapCache implements ComponentCallbacks2, Cache {

    public final LruCache smallCache;
    private final LruCache largeCache;

    public SizeTieredBitmapCache(Context context, int smallCacheMaxSize, int largeCacheMaxSize) {
        this.smallCache = new LruCache(smallCacheMaxSize);
        this.largeCache = new LruCache(largeCacheMaxSize);
        // This registration is what makes onTrimMemory below get called.
        context.registerComponentCallbacks(this);
    }

    @Override
    public final Bitmap get(String key) {
        Bitmap bitmap = smallCache.get(key);
        if (bitmap != null) {
            return bitmap;
        } else {
            return largeCache.get(key);
        }
    }

    @Override
    public final void set(String key, Bitmap bitmap) {
        // Bitmaps up to 500 KiB go to the small cache, bigger ones to the large cache.
        final boolean isLargeBitmap = bitmap.getByteCount() <= (500 * 1024);
        // For example, a 200x200 ARGB_8888 bitmap is 160,000 bytes, under 512,000, so it lands in
        // smallCache.
        if (isLargeBitmap) {
            smallCache.set(key, bitmap);
        } else {
            largeCache.set(key, bitmap);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final int size() {
        return smallCache.size() + largeCache.size();
    }

    @Override
    public final int maxSize() {
        return smallCache.maxSize() + largeCache.maxSize();
    }

    @Override
    public final void clear() {
        smallCache.clear();
        largeCache.clear();
    }

    @Override
    public final void clearKeyUri(String keyPrefix) {
        smallCache.clearKeyUri(keyPrefix);
        largeCache.clearKeyUri(keyPrefix);
    }

    @Override
    public final void onTrimMemory(int level) {

        // TRIM_MEMORY_UI_HIDDEN is lower than TRIM_MEMORY_MODERATE, so a UI-hidden trim empties
        // only the large tier, while moderate and higher levels empty both.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            Logger.debug("onTrimMemory - UI hidden; clearing large bitmaps");
            largeCache.evictAll();
        }

        if (level >= TRIM_MEMORY_MODERATE) {
            Logger.debug("Backgrounded and at the middle of LRU app list; clearing large bitmaps");
            // Backgrounded and at the middle of the LRU list; clear small bitmaps too
            smallCache.evictAll();
        }
    }
}

/*
 * getCache looks a directory up by its absolute path and builds a SimpleCache with a no-op evictor
 * only on a miss. Later calls for the same directory, whether from downloads or playback, get that
 * same object. Nothing is ever removed from the map, so each cache stays open for the life of the
 * process.
 */
package com.bitmovin.player.offline.cache;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One cache per download directory: a directory can be opened by a single cache only, so downloads
 * and playback share it. Downloaded content is never evicted.
 */
public final class OfflineCacheRegistry {
    private static final OfflineCacheRegistry INSTANCE = new OfflineCacheRegistry();

    private final Map<String, Cache> caches = new HashMap<>();

    private OfflineCacheRegistry() {
    }

    public static OfflineCacheRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for a new directory at once cannot both create a
     * cache for it.
     */
    public synchronized Cache getCache(File cacheDirectory) {
        String key = cacheDirectory.getAbsolutePath();
        Cache cache = caches.get(key);
        if (cache == null) {
            cache = new SimpleCache(cacheDirectory, new NoOpCacheEvictor());
            caches.put(key, cache);
        }
        return cache;
    }
}

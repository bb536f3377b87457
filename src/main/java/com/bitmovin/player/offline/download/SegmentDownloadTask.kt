/*
 * Downloads one segment on a worker thread by running a CacheWriter over the segment's data spec,
 * through a data source made for downloading. Cancellation is checked once, before any work. It is
 * raised as an InterruptedException so that it reaches the collector like any other failure.
 */
package com.bitmovin.player.offline.download

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.util.PriorityTaskManager

/**
 * Writes one segment into the cache at download priority; a failure, or a cancelled download, is
 * handed to the [ExceptionCollector].
 */
internal class SegmentDownloadTask(
        private val segment: Segment,
        private val exceptionCollector: ExceptionCollector,
        cache: Cache,
        cacheKeyFactory: CacheKeyFactory,
        private val constructorHelper: CacheDataSource.Factory,
        private val priorityTaskManager: PriorityTaskManager?,
        private val isCanceled: () -> Boolean,
        private val progressNotifier: ProgressNotifier?
) : Runnable {

    override fun run() {
        try {
            if (isCanceled()) {
                throw InterruptedException()
            }
            // Blocks while a higher-priority task, such as playback, is running, so downloads
            // yield to it; skipped when no manager is given.
            priorityTaskManager?.proceed(C.PRIORITY_DOWNLOAD)
            CacheWriter(constructorHelper.createDataSourceForDownloading(), segment.dataSpec, null, progressNotifier).cache()
            // Reached only after the whole segment has been cached, so progress counts finished
            // segments only.
            progressNotifier?.onSegmentDownloaded()
        } catch (e: Exception) {
            exceptionCollector.add(e)
        }
    }
}

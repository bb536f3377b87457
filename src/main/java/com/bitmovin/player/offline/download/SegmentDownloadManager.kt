/*
 * Downloads a stream's media segments in parallel on a thread pool sized from the offline
 * configuration, and can delete them again. download lists the segments, drops the ones already
 * fully cached, submits the rest as tasks that share one ExceptionCollector and an optional
 * ProgressNotifier, then waits on their futures one by one. After every download the pool is shut
 * down and rebuilt over the same work queue, so the manager can be reused.
 * removeDownloadedSegments reads the manifest from the offline data source and removes each
 * segment's data spec.
 */
package com.bitmovin.player.offline.download

import com.bitmovin.player.offline.OfflineContentManager
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.offline.FilterableManifest
import com.google.android.exoplayer2.offline.SegmentDownloader
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import org.slf4j.LoggerFactory
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Downloads the segments of a [SegmentDownloader]'s stream in parallel.
 *
 * @param T The type of the manifest.
 */
internal class SegmentDownloadManager<T : FilterableManifest<T>>(
        private val downloader: SegmentDownloader<T>,
        private val constructorHelper: CacheDataSource.Factory
) {

    /**
     * This one queue is handed to every executor built here, including each one rebuilt after a
     * download.
     */
    private val workQueue = LinkedBlockingQueue<Runnable>()
    private var executor: ThreadPoolExecutor

    init {
        val offlineConfiguration = OfflineContentManager.getOfflineConfiguration()

        val maxSimultaneousSegmentDownloads = offlineConfiguration.maxSimultaneousSegmentDownloads
        // Core and maximum size are both the configured limit, so at most that many segments
        // download at once and the rest wait in the unbounded workQueue.
        executor = ThreadPoolExecutor(maxSimultaneousSegmentDownloads, maxSimultaneousSegmentDownloads,
                5, TimeUnit.SECONDS, workQueue)
    }

    /**
     * Starts the downloader and finishes when the media is completely downloaded. [C.PRIORITY_DOWNLOAD]
     * is added to the downloader's priority task manager while downloading and removed again when
     * the method returns.
     *
     * @throws InterruptedException Thrown if the thread was interrupted.
     * @throws IOException Thrown if the media cannot be downloaded.
     */
    @Throws(InterruptedException::class, IOException::class)
    fun download(listener: Downloader.ProgressListener?) {
        // Added before any network work and removed in the finally block, so it is released even
        // if fetching the manifest throws.
        downloader.priorityTaskManager?.add(C.PRIORITY_DOWNLOAD)
        try {
            val manifest = downloader.getManifest(downloader.dataSource,
                    downloader.manifestDataSpec)
            var mediaSegments: MutableList<Segment>

            // With stream keys, the manifest is first narrowed by copy(streamKeys) so only the
            // selected tracks' segments are listed; with no keys every segment is listed.
            if (!downloader.streamKeys.isEmpty()) {
                mediaSegments = downloader.getSegments(downloader.dataSource,
                        manifest.copy(downloader.streamKeys), false)
            } else {
                mediaSegments = downloader.getSegments(downloader.dataSource, manifest, false)
            }

            // Taken before fully cached segments are removed, so it counts every segment of the
            // selection.
            var totalSegments = mediaSegments.size
            var bytesDownloaded = 0L
            var bytesCached = 0L

            var segmentsDownloaded = 0
            // Segments that are already completely cached are removed from the download list
            for (i in mediaSegments.size - 1 downTo 0) {
                // The loop runs from the last index down, so removeAt(i) only shifts elements that
                // were already visited.
                val segment = mediaSegments[i]
                val segmentLength = getCached(segment.dataSpec, downloader.cache, downloader.cacheKeyFactory)
                val segmentBytesCached = segmentLength.first
                val segmentTotalLength = segmentLength.second
                // This sums each segment's total length, whether or not the segment is cached.
                bytesCached += segmentTotalLength

                // One -1 turns bytesDownloaded into -1 for the whole stream, and the check below
                // stops later segments from adding to it. For example, visiting 100, then -1, then
                // 50 gives 100, -1, -1. Such a segment is never removed from the list.
                if (segmentBytesCached == -1L) {
                    bytesDownloaded = -1L
                } else {
                    // Only a segment whose cached bytes equal its total length counts as done and
                    // is dropped; partly cached segments are downloaded again.
                    if (segmentBytesCached == segmentTotalLength) {
                        segmentsDownloaded++
                        mediaSegments.removeAt(i)
                    }

                    if (bytesDownloaded != -1L) {
                        bytesDownloaded += segmentBytesCached
                    }
                }
            }

            // Sorts by Segment's natural ordering, so the tasks are queued in that order.
            mediaSegments.sort()

            // Seeded with the counts from the cache scan above. It stays null when there is no
            // listener, and every task then receives null.
            var progressNotifier: ProgressNotifier? = null
            if (listener != null) {
                progressNotifier = ProgressNotifier(
                        listener,
                        bytesDownloaded,
                        totalSegments,
                        bytesCached,
                        segmentsDownloaded)
            }


            // When every segment is already cached, the method returns here; the finally block
            // still rebuilds the executor and removes the priority.
            if (mediaSegments.isEmpty()) {
                return
            }

            val exceptionCollector = ExceptionCollector()
            // Its capacity equals the number of segments, one future each, so add cannot overflow.
            val segmentDownloadRunnables = ArrayBlockingQueue<Future<*>>(mediaSegments.size)
            for (i in mediaSegments.indices) {
                val task = SegmentDownloadTask(
                        mediaSegments[i],
                        exceptionCollector,
                        downloader.cache,
                        downloader.cacheKeyFactory,
                        constructorHelper,
                        downloader.priorityTaskManager,
                        downloader.isCanceled,
                        progressNotifier)
                segmentDownloadRunnables.add(executor.submit(task))
            }

            // Waiting for all segment downloads to terminate
            while (segmentDownloadRunnables.size > 0) {
                try {
                    // Futures are awaited in submission order. poll is never null, because only
                    // this thread removes elements and the loop checks the size first.
                    segmentDownloadRunnables.poll().get()
                } catch (e: ExecutionException) {
                    // Only logged and not rethrown; only exceptions held by exceptionCollector end
                    // the download.
                    LOG.error("Error on downloading segment.")
                }

                // A collected InterruptedException takes precedence over an IOException. Throwing
                // goes to the finally block, whose shutdownNow interrupts the tasks still running.
                if (exceptionCollector.hasException(InterruptedException::class.java)) {
                    throw exceptionCollector.getFirstException(InterruptedException::class.java)
                } else if (exceptionCollector.hasException(IOException::class.java)) {
                    throw exceptionCollector.getFirstException(IOException::class.java)
                }

                Thread.yield()
            }

        } finally {
            // Runs on success, on the early return and on any exception.
            restartExecutor()
            downloader.priorityTaskManager?.remove(C.PRIORITY_DOWNLOAD)
        }
    }

    /**
     * Re-reads the configuration, so the next pool uses whatever limit it returns at that time.
     */
    private fun createExecutor() {
        val offlineConfiguration = OfflineContentManager.getOfflineConfiguration()

        val maxSimultaneousSegmentDownloads = offlineConfiguration.maxSimultaneousSegmentDownloads

        executor = ThreadPoolExecutor(maxSimultaneousSegmentDownloads, maxSimultaneousSegmentDownloads,
                5, TimeUnit.SECONDS, workQueue)
    }

    /**
     * Remove all downloaded segments of a stream.
     */
    @Throws(InterruptedException::class)
    fun removeDownloadedSegments() {
        // Any IOException, while reading the manifest or removing a segment, is swallowed. Removal
        // then stops at that point and no error is reported to the caller.
        try {
            val manifest = downloader.getManifest(downloader.offlineDataSource,
                    downloader.manifestDataSpec)
            val mediaSegments: List<Segment>

            if (!downloader.streamKeys.isEmpty()) {
                mediaSegments = downloader.getSegments(downloader.offlineDataSource,
                        manifest.copy(downloader.streamKeys), true)
            } else {
                mediaSegments = downloader.getSegments(downloader.offlineDataSource, manifest, true)
            }

            for (segment in mediaSegments) {
                downloader.removeDataSpec(segment.dataSpec)
            }
        } catch (ignored: IOException) {
        }

    }

    private fun restartExecutor() {
        // shutdownNow interrupts running tasks and drains queued ones from workQueue, so the new
        // pool starts with an empty queue.
        executor.shutdownNow()
        // Waits at most 5 seconds; if old tasks are still running after that, the new executor is
        // created anyway.
        executor.awaitTermination(5, TimeUnit.SECONDS)
        createExecutor()
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(SegmentDownloadManager::class.simpleName)
    }
}

/*
 * Gives Kotlin code access to a SegmentDownloader's private fields and methods through reflection.
 * field() and call() look members up on SegmentDownloader itself, so members that only a subclass
 * declares cannot be reached. getSegments turns the downloader's segment objects into sortable
 * Segment values. getCached, dataSource and removeDataSpec then work on each segment's DataSpec
 * through the cache and key factory that the downloader holds. ProgressNotifier adds up what the
 * cache writers report.
 */
package com.bitmovin.player.offline.download

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.offline.FilterableManifest
import com.google.android.exoplayer2.offline.SegmentDownloader
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.ContentMetadata
import com.google.android.exoplayer2.util.PriorityTaskManager
import java.lang.reflect.InvocationTargetException

// What SegmentDownloadManager reads of a SegmentDownloader, which ExoPlayer 2.14.2 keeps private or protected.

internal class Segment(val startTimeUs: Long, val dataSpec: DataSpec) : Comparable<Segment> {
    /**
     * Segments are ordered by start time alone, so sorting the list from getSegments puts it in
     * playback order. Two segments with the same start time compare as equal.
     */
    override fun compareTo(other: Segment) = startTimeUs.compareTo(other.startTimeUs)
}

/** Reports the bytes and segments of a download as its segments are written, from any thread. */
internal class ProgressNotifier(
        private val listener: Downloader.ProgressListener,
        private val contentLength: Long,
        private val totalSegments: Int,
        private var bytesDownloaded: Long,
        private var segmentsDownloaded: Int
) : CacheWriter.ProgressListener {

    /**
     * Both methods lock the notifier, so the running totals and the listener calls stay consistent
     * when several cache writers report at once.
     */
    @Synchronized
    override fun onProgress(requestLength: Long, bytesCached: Long, newBytesCached: Long) {
        // Only newBytesCached is added, because the total covers the whole download while the
        // other two arguments describe a single write.
        bytesDownloaded += newBytesCached
        listener.onProgress(contentLength, bytesDownloaded, percentDownloaded())
    }

    @Synchronized
    fun onSegmentDownloaded() {
        segmentsDownloaded++
        listener.onProgress(contentLength, bytesDownloaded, percentDownloaded())
    }

    /**
     * Byte progress is used when the total length is known and not zero, so 500 of 2000 bytes
     * gives 25. Otherwise segment progress is used, so 2 of 8 segments also gives 25. With neither
     * known, the percentage is reported as unset.
     */
    private fun percentDownloaded() = when {
        contentLength != C.LENGTH_UNSET.toLong() && contentLength != 0L -> bytesDownloaded * 100f / contentLength
        totalSegments != 0 -> segmentsDownloaded * 100f / totalSegments
        else -> C.PERCENTAGE_UNSET.toFloat()
    }
}

/** The length a data spec asks for ([C.LENGTH_UNSET] while unknown) and how many of its bytes are cached. */
internal fun getCached(dataSpec: DataSpec, cache: Cache, cacheKeyFactory: CacheKeyFactory): Pair<Long, Long> {
    val key = cacheKeyFactory.buildCacheKey(dataSpec)
    val contentLength = ContentMetadata.getContentLength(cache.getContentMetadata(key))
    // An explicit length in the spec wins. Otherwise the stored content length minus the spec's
    // position is used, so 10000 at position 4000 gives 6000. With no stored length, the result
    // stays unset.
    val length = when {
        dataSpec.length != C.LENGTH_UNSET.toLong() -> dataSpec.length
        contentLength == C.LENGTH_UNSET.toLong() -> C.LENGTH_UNSET.toLong()
        else -> contentLength - dataSpec.position
    }
    return Pair(length, cache.getCachedBytes(key, dataSpec.position, length))
}

/**
 * Opens the base class's field for access, so private fields can be read from an instance of any
 * subclass.
 */
private fun SegmentDownloader<*>.field(name: String): Any? =
        SegmentDownloader::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

/**
 * Picks the first declared method with this name and argument count; the argument types are not
 * compared.
 */
private fun SegmentDownloader<*>.call(name: String, vararg args: Any?): Any? = try {
    SegmentDownloader::class.java.declaredMethods.first { it.name == name && it.parameterCount == args.size }
            .apply { isAccessible = true }.invoke(this, *args)
} catch (e: InvocationTargetException) {
    // Rethrows what the reflected method threw, so callers see its own exception instead of the
    // reflection wrapper.
    throw e.targetException
}

private val SegmentDownloader<*>.cacheDataSourceFactory get() = field("cacheDataSourceFactory") as CacheDataSource.Factory
internal val SegmentDownloader<*>.priorityTaskManager get() = field("priorityTaskManager") as PriorityTaskManager?
internal val SegmentDownloader<*>.cache get() = field("cache") as Cache
internal val SegmentDownloader<*>.cacheKeyFactory get() = field("cacheKeyFactory") as CacheKeyFactory
internal val SegmentDownloader<*>.manifestDataSpec get() = field("manifestDataSpec") as DataSpec
@Suppress("UNCHECKED_CAST")
internal val SegmentDownloader<*>.streamKeys get() = field("streamKeys") as List<StreamKey>
/**
 * Returns a function that reads the field again on every call, so a cancel that happens later is
 * seen by code that holds the function.
 */
internal val SegmentDownloader<*>.isCanceled: () -> Boolean get() = { field("isCanceled") as Boolean }
/**
 * Each access makes a new data source from the downloader's cache data source factory.
 */
internal val SegmentDownloader<*>.dataSource: DataSource get() = cacheDataSourceFactory.createDataSourceForDownloading()
internal val SegmentDownloader<*>.offlineDataSource: DataSource get() = cacheDataSourceFactory.createDataSourceForRemovingDownload()

@Suppress("UNCHECKED_CAST")
internal fun <T : FilterableManifest<T>> SegmentDownloader<T>.getManifest(dataSource: DataSource, dataSpec: DataSpec) =
        call("getManifest", dataSource, dataSpec, false) as T

internal fun <T : FilterableManifest<T>> SegmentDownloader<T>.getSegments(dataSource: DataSource, manifest: T, removing: Boolean) =
        (call("getSegments", dataSource, manifest, removing) as List<*>).mapTo(mutableListOf()) {
            // Reads the public startTimeUs and dataSpec fields of each returned object. The result
            // is a mutable list, so callers may sort or filter it.
            Segment(it!!.javaClass.getField("startTimeUs").getLong(it), it.javaClass.getField("dataSpec").get(it) as DataSpec)
        }

/**
 * Removes the whole cache resource under the spec's key, not just the spec's byte range.
 */
internal fun SegmentDownloader<*>.removeDataSpec(dataSpec: DataSpec) = cache.removeResource(cacheKeyFactory.buildCacheKey(dataSpec))

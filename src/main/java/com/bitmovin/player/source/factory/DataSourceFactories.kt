package com.bitmovin.player.source.factory

import com.google.android.exoplayer2.upstream.DataSource

/**
 * The data source factories of one source: media segments, manifests and, for HLS only, variant
 * playlists.
 */
data class DataSourceFactories(
    val mediaDataSourceFactory: DataSource.Factory,
    val manifestDataSourceFactory: DataSource.Factory,
    val hlsVariantDataSourceFactory: DataSource.Factory?
)

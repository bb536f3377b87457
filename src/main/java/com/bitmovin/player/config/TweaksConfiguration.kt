package com.bitmovin.player.config

import android.os.Parcel
import android.os.Parcelable

/**
 * Collection of settings used for tweaking internal player functionality.
 *
 * @property languagePropertyNormalization Enable language property normalization
 * @property timeChangedInterval Interval of TimeChangedEvents in s
 * @property localDynamicDashWindowUpdateInterval Dash update check interval in s
 * @property bandwidthEstimateWeightLimit The target weight for the bandwidth meter
 */
class TweaksConfiguration : Configuration {
    var languagePropertyNormalization: Boolean = true
    var timeChangedInterval: Double = DEFAULT_TIME_CHANGED_EVENT_INTERVAL
    var localDynamicDashWindowUpdateInterval: Double? = null
    var bandwidthEstimateWeightLimit: Int = DEFAULT_BANDWIDTH_ESTIMATE_WEIGHT_LIMIT

    constructor() {
        // left blank on purpose
    }

    /**
     * Reads must mirror writeToParcel in count and order. Only timeChangedInterval is carried;
     * every other field keeps its constructor default.
     */
    constructor(parcel: Parcel) : this() {
        timeChangedInterval = parcel.readDouble()
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeDouble(timeChangedInterval)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TweaksConfiguration> {
        override fun createFromParcel(parcel: Parcel): TweaksConfiguration {
            return TweaksConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<TweaksConfiguration?> {
            return arrayOfNulls(size)
        }

        /**
         * In seconds, so TimeChangedEvents fire every 200 ms by default.
         */
        const val DEFAULT_TIME_CHANGED_EVENT_INTERVAL = 0.2
        const val DEFAULT_BANDWIDTH_ESTIMATE_WEIGHT_LIMIT = 2000
    }
}

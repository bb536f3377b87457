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
     * Reads must mirror writeToParcel in count and order. All settings are carried.
     */
    constructor(parcel: Parcel) : this() {
        languagePropertyNormalization = parcel.readByte() != 0.toByte()
        timeChangedInterval = parcel.readDouble()
        localDynamicDashWindowUpdateInterval = parcel.readValue(Double::class.java.classLoader) as? Double
        bandwidthEstimateWeightLimit = parcel.readInt()
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeByte(if (languagePropertyNormalization) 1 else 0)
        parcel.writeDouble(timeChangedInterval)
        parcel.writeValue(localDynamicDashWindowUpdateInterval)
        parcel.writeInt(bandwidthEstimateWeightLimit)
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

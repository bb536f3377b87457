package com.bitmovin.player

import com.bitmovin.player.model.advertising.AdQuartile
import java.util.EnumMap

// Holds for each ad quartile whether it has been reached.
internal class QuartileStateMap internal constructor(keyType: Class<AdQuartile>):
        EnumMap<AdQuartile, Boolean>(keyType) {
    /**
     * Only these three quartiles are tracked; other AdQuartile values never fire.
     */
    init {
        put(AdQuartile.FIRST_QUARTILE, false)
        put(AdQuartile.MIDPOINT, false)
        put(AdQuartile.THIRD_QUARTILE, false)
    }
}

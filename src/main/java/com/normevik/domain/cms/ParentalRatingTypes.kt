/*
 * Defines integer parental rating codes and maps a code to its display label.
 */
package com.normevik.domain.cms

object ParentalRatingTypes {
    const val RATING_NR = 0
    const val RATING_L = 1
    const val RATING_10 = 10
    const val RATING_12 = 12
    const val RATING_14 = 14
    const val RATING_16 = 16
    const val RATING_18 = 18
    const val BLOCK = 9999

    /**
     * Matches literal numbers equal to the constants above; null, 0 and any unlisted code fall to
     * "NR", so 11 gives "NR" and 12 gives "PG 12".
     */
    fun valToString(value: Int?): String {
        return when (value) {
            1 -> "L"
            10 -> "PG 10"
            12 -> "PG 12"
            14 -> "PG 14"
            16 -> "PG 16"
            18 -> "PG 18"
            9999 -> "Block"
            else -> "NR"
        }
    }
}

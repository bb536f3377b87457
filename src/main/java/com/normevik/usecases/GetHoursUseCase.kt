package com.normevik.usecases

/**
 * This use case adds all hours in a day listed to a list
 *
 * @return hour list from 0 to 23
 */
class GetHoursUseCase {

    protected var hours: MutableList<String> = ArrayList();

    init {
        // The leading empty label shifts every hour by one, so "00:00" is at index 1 and the list
        // has 25 entries.
        hours.add("")
        for (x in 0..23) {
            // Pads single digits with a leading zero, so 5 becomes "05:00" and 14 becomes "14:00".
            hours.add((if (x.toString().length == 1) {
                "0$x"
            } else {
                x
            }).toString() + ":00")
        }
    }

    fun execute(): List<String> {
        return hours
    }
}

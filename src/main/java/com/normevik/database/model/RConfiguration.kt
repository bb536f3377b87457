/*
 * Holds a register URI and three boolean flags, all false in the empty instance.
 */
package com.normevik.database.model

data class RConfiguration(var registerUri: String, var toggleLogin: Boolean,
                          var profile: Boolean, var guestMode: Boolean) {

    constructor() : this("", false, false, false)
}

/*
 * Holds a register URI and three boolean flags: toggleLogin, profile and guestMode.
 */
package com.normevik.domain.cms

data class ConfigurationItem(
    val registerUri: String,
    val toggleLogin: Boolean,
    val profile: Boolean,
    val guestMode: Boolean
)

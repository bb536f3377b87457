/*
 * A plain class, not a data class, so equality is by reference; every field has a default, with id
 * starting at 0.
 */
package com.normevik.domain.login

class Household(
    val id: Long = 0,
    val username: String = "",
    val parentalPin: String = ""
)

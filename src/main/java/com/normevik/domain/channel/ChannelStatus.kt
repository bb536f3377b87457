/*
 * Three access states, and each string value matches its constant name exactly.
 */
package com.normevik.domain.channel

enum class ChannelStatus(val value: String) {
    GUEST("GUEST"),
    LOGGED_ALLOWED("LOGGED_ALLOWED"),
    LOGGED_NOT_ALLOWED("LOGGED_NOT_ALLOWED")
}

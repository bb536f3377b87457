/*
 * Holds one settings entry, and the no-argument constructor gives empty strings.
 */
package com.normevik.domain.settings

class Section(val title: String, val value: String, val name: String?) {
    constructor(): this("", "", "") { }
}

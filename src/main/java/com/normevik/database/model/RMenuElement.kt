/*
 * Menu entry record whose no-argument constructor fills every field with empty strings.
 */
package com.normevik.database.model

data class RMenuElement(var id: String, val title: RLanguage, var type: String) {
    constructor() : this("", RLanguage("", "", ""), "")
}

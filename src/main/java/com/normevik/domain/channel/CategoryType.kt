/*
 * Category kinds, each paired with a string value; HOMEHIGHLIGHTS's value is hyphenated, unlike
 * its constant name.
 */
package com.normevik.domain.channel

enum class CategoryType(val value: String) {
    LIVE("LIVE"),
    HOMEHIGHLIGHTS("HOME-HIGHLIGHTS"),
    SPORTS("SPORTS"),
    NOVELAS("NOVELAS"),
    KIDS("KIDS"),
    LIST("LIST"),
    OTHER("OTHER")
}

/*
 * Lists the menu section kinds; each value string equals its constant's name.
 */
package com.normevik.domain.home.menu

enum class MenuSectionTypes(val value: String) {
    HOME("HOME"),
    SETTINGS("SETTINGS"),
    CAROUSEL("CAROUSEL"),
    LIST("LIST"),
    PROMO("PROMO")
}

/*
 * Holds one menu entry; type is a plain String rather than a MenuSectionTypes value.
 */
package com.normevik.domain.home.menu

data class MenuElement(
    val id: String,
    val title: String,
    val type: String
)

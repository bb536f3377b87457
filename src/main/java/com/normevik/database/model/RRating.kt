/*
 * Rating record; the no-argument constructor gives empty strings and level zero.
 */
package com.normevik.database.model

data class RRating(var id: String, var name: String, var level: Int) {
    constructor() : this("", "", 0)
}

/*
 * Groups settings entries under an id and title, and the no-argument constructor leaves everything
 * empty or zero.
 */
package com.normevik.domain.settings

class Settings(var id: String,
               var title: String,
               var name: String,
               var profile: Int,
               var sections: List<Section>) {

    constructor(): this("", "", "", 0, emptyList()) { }
}

/*
 * Mutable message and status strings; the no-argument constructor sets both to empty strings.
 */
package com.normevik.domain.api

class ResponseAttr (var msg: String,
var status: String
) {
    constructor(): this( "","")
}

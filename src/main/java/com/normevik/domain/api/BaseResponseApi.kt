/*
 * Holds one mutable ResponseAttr; the no-argument constructor starts with an empty one.
 */
package com.normevik.domain.api

class BaseResponseApi (
	var response: ResponseAttr,
	) {
	constructor(): this( ResponseAttr())
}

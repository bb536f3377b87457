/*
 * Defines an open base class built with an expiry value of type Long.
 */
package com.normevik.database.model

open class Expirable(
    expiresIn: Long
)

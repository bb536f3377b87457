/*
 * Looks up a string resource by id through App.get(), giving an empty string when that returns
 * null.
 */
package com.normevik.platform

import com.normevik.App

fun Int.toResourceString(): String = App.get()?.getString(this) ?: ""

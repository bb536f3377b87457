/*
 * Kotlin property shortcuts for two locator lookups; JvmName fixes the class name that Java
 * callers see.
 */
@file:JvmName("ServiceLocatorExtensions")

package com.bitmovin.player.component

import com.bitmovin.player.configevent.ConfigModule
import com.bitmovin.player.errors.ErrorEmitter

val ServiceLocator.configModule: ConfigModule?
    get() = getService(ConfigModule::class.java)

val ServiceLocator.errorEmitter: ErrorEmitter?
    get() = getService(ErrorEmitter::class.java)

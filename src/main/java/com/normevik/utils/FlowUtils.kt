/*
 * Both functions map each value one-to-one with no flattening. The plain form's JvmName avoids a
 * clash with the extension's identical JVM signature.
 */
package com.normevik.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Each value of the flow goes through transform.
 */
fun <T, R> Flow<T>.flowFlatMap(transform: suspend (T) -> R): Flow<R> = map(transform)

@JvmName("flowFlatMapOf")
fun <T, R> flowFlatMap(flow: Flow<T>, transform: suspend (T) -> R): Flow<R> = flow.map(transform)

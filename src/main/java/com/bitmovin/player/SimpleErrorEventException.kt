/*
 * Concrete ErrorEventException that wraps a given ErrorEvent and adds no behaviour.
 */
package com.bitmovin.player

import com.bitmovin.player.api.event.data.ErrorEvent

class SimpleErrorEventException(errorEvent: ErrorEvent) : ErrorEventException(errorEvent)

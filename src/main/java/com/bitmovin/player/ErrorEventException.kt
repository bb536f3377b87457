/*
 * Base unchecked exception that carries an ErrorEvent, so the event data travels with the throw.
 */
package com.bitmovin.player

import com.bitmovin.player.api.event.data.ErrorEvent

abstract class ErrorEventException(val errorEvent: ErrorEvent): RuntimeException()

/*
 * A checked exception that carries a VOStatusCode next to its message, which callers read back
 * through getStatus.
 */
package com.telvanex.exceptions;

public class VOException extends Exception {
    private final VOStatusCode status;

    public VOException(VOStatusCode status, String message) {
        super(message);
        this.status = status;
    }

    public VOStatusCode getStatus() {
        return status;
    }
}

/*
 * Immutable pair: both final fields are set once, by the only constructor.
 */
package com.normevik.domain.result;

/**
 * Outcome of a request: whether it succeeded and its message.
 */
public class ResultItem {

    private final boolean success;
    private final String msg;

    public ResultItem(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }
}

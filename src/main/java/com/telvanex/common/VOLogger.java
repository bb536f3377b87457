/*
 * Holds a volatile flag, so a change made on one thread is seen by reads on other threads.
 */
package com.telvanex.common;

/**
 * Log level switch shared with the native layer: when forced, the lowest priority is logged.
 */
public class VOLogger {
    private static volatile boolean forceMinPriority = false;

    public static void setForceMinPriority(boolean force) {
        forceMinPriority = force;
    }
}

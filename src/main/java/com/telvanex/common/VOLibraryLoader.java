/*
 * Loads native code at most once per process behind a synchronized lazy check. The other getters
 * report the cached results without retrying.
 */
package com.telvanex.common;

import android.os.Build;

/**
 * Loads the player's native library (and the optional Amlogic one) once; a missing library
 * leaves the loader reporting false instead of throwing.
 */
public class VOLibraryLoader {
    private static final String LIBRARY_NAME = "voplayer";
    private static final String OPTIONAL_LIBRARY_NAME = "voplayer_aml";
    /**
     * Null means no attempt yet. After the first call this holds the result, so a failed load is
     * never retried.
     */
    private static Boolean loaded = null;
    private static boolean optionalLoaded = false;

    public static synchronized boolean loadLibraries() {
        if (loaded == null) {
            loaded = load(LIBRARY_NAME);
            // The && short-circuits, so the optional library is tried only after the main one
            // loaded.
            optionalLoaded = loaded && load(OPTIONAL_LIBRARY_NAME);
        }
        return loaded;
    }

    private static boolean load(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            return false;
        }
    }

    public static String getLibraryName() {
        return LIBRARY_NAME;
    }

    public static boolean isOptionalLibraryLoaded() {
        return optionalLoaded;
    }

    public static boolean isAmlogicAvailable() {
        // Also requires a hardware name whose lowercase form starts with the checked prefix.
        return optionalLoaded && Build.HARDWARE != null && Build.HARDWARE.toLowerCase().startsWith("amlogic");
    }
}

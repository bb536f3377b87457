/*
 * Keeps one byte array in a single file. load reads the file whole, save overwrites it or removes
 * it when given null, and delete removes the file.
 */
package com.bitmovin.player.offline.license;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Keeps the key set id of an offline licence in a file.
 */
public class OfflineLicenseStore {
    private final File location;

    public OfflineLicenseStore(File location) {
        this.location = location;
    }

    /** The stored key set id, or null when none is stored. */
    public byte[] load() throws IOException {
        return location.exists() ? Files.readAllBytes(location.toPath()) : null;
    }

    /** Stores the key set id; null removes the stored one. */
    public void save(byte[] keySetId) throws IOException {
        if (keySetId == null) {
            delete();
            return;
        }
        // Missing parent directories are created first, so the write works on a location that does
        // not exist yet.
        location.getParentFile().mkdirs();
        Files.write(location.toPath(), keySetId);
    }

    public void delete() {
        location.delete();
    }
}

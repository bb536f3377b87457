// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}

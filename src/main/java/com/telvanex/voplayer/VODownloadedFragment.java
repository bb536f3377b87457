package com.telvanex.voplayer;

/**
 * A media fragment the native layer reports as downloaded.
 */
public class VODownloadedFragment {
}

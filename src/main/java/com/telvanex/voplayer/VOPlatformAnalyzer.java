/*
 * Reports multithreaded decoding as supported whenever the runtime sees more than one processor.
 */
package com.telvanex.voplayer;

public class VOPlatformAnalyzer {
	public static boolean isMultithreadDecodingSupported() {
		return Runtime.getRuntime().availableProcessors() > 1;
	}
}

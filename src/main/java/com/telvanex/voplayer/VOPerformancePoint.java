/*
 * An immutable width, height and frame rate. VOSystemInfoRetriever builds these from the standard
 * sizes a decoder's own points cover.
 */
package com.telvanex.voplayer;

/**
 * A decoder performance point: the largest frame size it keeps up with at a frame rate.
 */
public class VOPerformancePoint {
	private final int width;
	private final int height;
	private final int frameRate;

	public VOPerformancePoint(int width, int height, int frameRate) {
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameRate() {
		return frameRate;
	}
}

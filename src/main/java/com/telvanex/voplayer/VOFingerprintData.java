/*
 * setData stores a buffer and its size. Passing null also resets width, height and surface width
 * to 0, while a non-null buffer leaves them as they were.
 */
package com.telvanex.voplayer;

import java.nio.ByteBuffer;

/**
 * Fingerprint image handed over by the native layer: it fills the buffer given by setData and
 * sets the image and surface sizes.
 */
public class VOFingerprintData {
	private ByteBuffer buffer;
	private int bufferSize;
	private int width;
	private int height;
	private int surfaceWidth;

	public VOFingerprintData() {
	}

	public void setData(ByteBuffer buffer, int size) {
		this.buffer = buffer;
		this.bufferSize = size;
		if (buffer == null) {
			width = 0;
			height = 0;
			surfaceWidth = 0;
		}
	}

	public ByteBuffer getBuffer() {
		return buffer;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getSurfaceWidth() {
		return surfaceWidth;
	}
}

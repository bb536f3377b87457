/*
 * Pairs the opened URL and the native file id with a weak reference to the player, so holding this
 * object does not keep the player from being garbage collected.
 */
package com.telvanex.voplayer;

import java.lang.ref.WeakReference;

/**
 * An external subtitle file opened on a player, under the id the native side knows it by.
 */
public class VOSubtitleFile {
	private final String url;
	private final int fileId;
	private final WeakReference<VOPlayer> player;

	public VOSubtitleFile(String url, int fileId, WeakReference<VOPlayer> player) {
		this.url = url;
		this.fileId = fileId;
		this.player = player;
	}

	public int getFileId() {
		return fileId;
	}
}

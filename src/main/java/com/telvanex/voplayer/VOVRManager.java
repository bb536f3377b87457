/*
 * Holds its player through a weak reference, so this object does not keep the player alive, and
 * reports an enabled flag that starts false.
 */
package com.telvanex.voplayer;

import java.lang.ref.WeakReference;

/**
 * 360/VR rendering of a player's video; off until enabled.
 */
public class VOVRManager {
	private WeakReference<VOPlayer> player;
	private boolean enabled = false;

	public VOVRManager(VOPlayer player) {
		setPlayer(player);
	}

	public void setPlayer(VOPlayer player) {
		this.player = new WeakReference<>(player);
	}

	public boolean isEnabled() {
		return enabled;
	}
}

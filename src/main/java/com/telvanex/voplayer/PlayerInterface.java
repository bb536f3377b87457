package com.telvanex.voplayer;

/**
 * Marks the player type; VOPlayer implements it and no caller uses a member through it.
 */
public interface PlayerInterface {
}

package com.bitmovin.player.config.network;

/**
 * Settings for the player's HTTP requests.
 */
public class NetworkConfiguration {
}

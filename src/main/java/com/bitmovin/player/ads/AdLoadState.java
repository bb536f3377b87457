/*
 * Load states of an ad slot; ImaAdLoader sets LOADING, LOADED and ERROR.
 */
package com.bitmovin.player.ads;

enum AdLoadState {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR
}

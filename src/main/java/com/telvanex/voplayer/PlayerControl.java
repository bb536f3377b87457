/*
 * Declares the controls a player exposes: display mode, frame decoding and capture, subtitle
 * files, tracks and visibility, HTTP streaming bitrate bounds, proxy settings, the video view and
 * a start position. Several methods declare UnsupportedOperationException, so callers must be
 * ready for a player that rejects the call. openSubtitleFile may also fail with IOException, and
 * getSubtitle with UnsupportedEncodingException.
 */
package com.telvanex.voplayer;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Playback, decoding, subtitle, streaming and proxy controls that VOPlayer implements.
 */
public interface PlayerControl {

    void changeDisplayMode(int displayMode);

    void closeSubtitleFile() throws UnsupportedOperationException;

    int decodeFrame(int skip);

    void forceMultithreadDecoding(boolean enableMultithread);

    Bitmap getFrameAt(int position);

    VOSubtitle getSubtitle(int index) throws UnsupportedEncodingException;

    VOSubtitleTrack[] getSubtitleTracks();

    VOSubtitleFile openSubtitleFile(String url) throws IOException, UnsupportedOperationException;

    void setHttpStreamingMaximumBitrate(int maximumBitrate) throws UnsupportedOperationException;

    void setHttpStreamingMinimumBitrate(int minimumBitrate) throws UnsupportedOperationException;

    void setHttpStreamingTypicalBitrate(int bitrate);

    void setProxyPort(int proxyPort);

    void setProxyType(int proxyType);

    void setProxyUrl(String proxyHost);

    int setSubtitleTrack(String isoLanguageString, int subtitleTrackType) throws UnsupportedOperationException;

    void setSubtitleVisibility(boolean enabled);

    void setVideoView(VOSurfaceView videoView);

    void startAt(double seekTo);
}

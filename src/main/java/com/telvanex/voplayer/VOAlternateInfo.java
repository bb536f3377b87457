package com.telvanex.voplayer;

/**
 * Read-only description of one alternate stream; all values are fixed at construction.
 */
public class VOAlternateInfo {

	private int videoWidth = 0;
	private int videoHeight = 0;
	private int bitrate = 0;
	private double frameRate = 0;
	private boolean selected = false;

	public VOAlternateInfo(int videoWidth, int videoHeight, int bitrate,
			double frameRate, boolean selected) {
		super();
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.bitrate = bitrate;
		this.frameRate = frameRate;
		this.selected = selected;
	}

	public boolean IsSelected(){
		return this.selected;
	}
	
	/**
	 * Returns the bitrate
	 * 
	 * @return the bitrate
	 */
	public int getBitrate() {
		return bitrate;
	}

	/**
	 * Returns the frame rate
	 * @return the frame rate
	 */
	public double getFrameRate() {
		return frameRate;
	}

	/**
	 * Returns the video height
	 * @return the video height
	 */
	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Returns the video width
	 * @return the video width
	 */
	public int getVideoWidth() {
		return videoWidth;
	}
}

/*
 * A bag of public fields with no logic. VOSystemInfoRetriever fills the device, screen, audio and
 * decoder fields, and any field it does not set keeps Java's default of 0, false or null.
 */
package com.telvanex.voplayer;

/**
 * Device description shared by the player, its reports and the native layer (which also fills
 * the benchmark scores).
 */
public class VOSystemInfo {
	public int codecTypeException;
	public int codecTypeForce;
	public int androidVersion;
	public int audioChannels;
	/**
	 * Starts as an empty array, so it can be iterated even when no audio output was read.
	 */
	public int[] audioEncodings = new int[0];
	public int screenWidth;
	public int screenHeight;
	public int codecColorFormat;
	public int cpuCount;
	public long cpuMaxFrequency;
	public int gpuTextureUpScore;
	public int cpuBenchmarkScore;
	public int copyBenchmarkScore;
	public boolean isEmulator;
	public boolean isTV;
	public String deviceModel;
	public String deviceBrand;
	public String devicePlatform;
	public String codecName;
	public String osArch;
	/**
	 * Null when no such decoder was found, below API 29, or when the decoder published no points.
	 * Otherwise it holds the standard sizes covered, largest first.
	 */
	public VOPerformancePoint[] performancePointsForH264;
	public VOPerformancePoint[] performancePointsForSecureH264;
	public VOPerformancePoint[] performancePointsForHEVC;
	public VOPerformancePoint[] performancePointsForSecureHEVC;
	public VOPerformancePoint[] effectivePerformancePointsForH264;
	public VOPerformancePoint[] effectivePerformancePointsForSecureH264;
	public VOPerformancePoint[] effectivePerformancePointsForHEVC;
	public VOPerformancePoint[] effectivePerformancePointsForSecureHEVC;
	public VOPerformancePoint[] configuredPerformancePointsForH264;
	public VOPerformancePoint[] configuredPerformancePointsForSecureH264;
	public VOPerformancePoint[] configuredPerformancePointsForHEVC;
	public VOPerformancePoint[] configuredPerformancePointsForSecureHEVC;
}

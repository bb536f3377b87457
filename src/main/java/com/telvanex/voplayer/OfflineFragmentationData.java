/*
 * Builds a zip entry name from the licence option, the SDK level and the device fields of
 * VOSystemInfo. It then reads that entry as UTF-8 JSON and returns its integer "codecException".
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Codec exception lookup in an offline copy (zip) of the codec service: one entry per device,
 * named like the service path, holding the service's JSON answer.
 */
public class OfflineFragmentationData {
	public static int getCodecException(Context context, VOSystemInfo sysinfo, String licenseOption, String offlineData) {
		// Spaces in model, brand and platform become underscores so the name matches a path
		// segment. For example, a model "Model X" gives the segment "Model_X". The other fields
		// are used as they are.
		String entryName = licenseOption + "/" + Build.VERSION.SDK_INT + "/" + sysinfo.deviceModel.replace(" ", "_") + "/"
				+ sysinfo.deviceBrand.replace(" ", "_") + "/" + sysinfo.codecName + "/" + sysinfo.codecColorFormat + "/"
				+ sysinfo.osArch + "/" + sysinfo.devicePlatform.replace(" ", "_") + "/" + sysinfo.isTV;
		try (ZipFile zip = new ZipFile(offlineData)) {
			ZipEntry entry = zip.getEntry(entryName);
			// A device with no entry in the archive gets -1.
			if (entry == null) {
				return -1;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = zip.getInputStream(entry)) {
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
			return new JSONObject(out.toString("UTF-8")).getInt("codecException");
		} catch (Exception e) {
			// Every other failure also returns -1: an unreadable zip, bad JSON or a missing key.
			// So a caller cannot tell a broken archive from a lookup miss.
			return -1;
		}
	}
}

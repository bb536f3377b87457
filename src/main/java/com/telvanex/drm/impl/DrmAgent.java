/*
 * Base class for DRM agents. Each instance holds one DRM type, the player and context it serves,
 * and licence request settings that callers set and subclasses read. Static helpers check
 * prerequisites, open a MediaDrm for the scheme in WidevineAgentImpl.WIDEVINE_UUID to look up the
 * version and device id, and look for signs of a modified OS. Every MediaDrm opened here is
 * released in a finally block.
 */
package com.telvanex.drm.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.provider.Settings;

import com.telvanex.common.VOUtils;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import com.telvanex.voplayer.VOPlayer;

import java.io.File;

/**
 * Licence settings shared by the DRM agents of one player, and the device identity and DRM
 * information read from the platform's DRM module.
 */
public abstract class DrmAgent {
    protected static String timeout = null;

    protected Context context;
    protected VOPlayer source;
    protected String contentIdentifier = null;
    protected boolean useSecurityGateway = false;
    protected String licenseAcquisitionCustomData = null;
    protected String personalizationServerUrl = null;
    /**
     * Fixed at construction. The constructor is protected, so only subclasses choose the type.
     */
    private final EDrmType drmType;
    private String licenseAcquisitionURL = null;
    private String licenseAcquisitionURLParameters = null;
    private String[] licenseAcquisitionCookies = null;
    private String[] licenseAcquisitionCustomHeaders = null;
    private byte[] drmHeader = null;

    protected DrmAgent(Context context, EDrmType drmType, VOPlayer source) {
        this.context = context;
        this.drmType = drmType;
        this.source = source;
    }

    /**
     * Throws on a null context or a missing INTERNET permission and returns normally otherwise. It
     * keeps no state.
     */
    public static void initialize(Context context) throws VOException {
        if (context == null) {
            // throwVOException always throws, so the permission check below never sees a null
            // context.
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_OPERATION_ABORTED);
        }
        // Licences are fetched over the network.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_SECURITY_MISSING_PERMISSION);
        }
    }

    /**
     * Reflection probe that returns true only if the class can be loaded at run time.
     */
    public static boolean useAndroidXDependency() {
        try {
            Class.forName("androidx.core.content.ContextCompat");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Any failure to open the scheme becomes ERROR_NOT_SUPPORTED with the cause's message. Callers
     * own the returned MediaDrm and must release it.
     */
    private static MediaDrm openWidevine() throws VOException {
        try {
            return new MediaDrm(WidevineAgentImpl.WIDEVINE_UUID);
        } catch (UnsupportedSchemeException | RuntimeException e) {
            throw new VOException(VOStatusCode.ERROR_NOT_SUPPORTED, e.getMessage());
        }
    }

    public static String getDrmVersion(Context context) throws VOException {
        MediaDrm drm = openWidevine();
        try {
            return drm.getPropertyString(MediaDrm.PROPERTY_VERSION);
        } finally {
            // Runs even when the property read throws, so the MediaDrm is freed on every path.
            drm.release();
        }
    }

    /**
     * Legacy ids are the platform's ANDROID_ID; the others are SHA-256 hex digests of the DRM
     * module's device unique id (ANDROID_ID where the module gives none), the extended one salted
     * with the package name.
     */
    public static String getDeviceID(Context context, VOPlayer.EUniqueIdentifierType type) throws VOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (type == VOPlayer.EUniqueIdentifierType.LEGACY_CSP_ID || type == VOPlayer.EUniqueIdentifierType.LEGACY_QUICKPLAYER_ID) {
            // Legacy types fail with ERROR_NOT_INITIALIZED when ANDROID_ID is null rather than
            // falling back.
            if (androidId == null) {
                DrmHelperUtils.throwVOException(VOStatusCode.ERROR_NOT_INITIALIZED);
            }
            return androidId;
        }
        String base = androidId;
        try {
            MediaDrm drm = openWidevine();
            try {
                byte[] uniqueId = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                // A null or empty array keeps the ANDROID_ID fallback.
                if (uniqueId != null && uniqueId.length > 0) {
                    base = VOUtils.bytesToHex(uniqueId);
                }
            } finally {
                drm.release();
            }
        } catch (VOException | RuntimeException e) {
            // no DRM module: ANDROID_ID stands in
        }
        if (base == null) {
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_NOT_INITIALIZED);
        }
        if (type == VOPlayer.EUniqueIdentifierType.VOPLAYER_EXTENDED_ID) {
            // The package name is appended after the hex text, so one device gives a different
            // extended id in each package.
            base = base + context.getPackageName();
        }
        // Lowercased so the result does not depend on the letter case bytesToHex emits.
        return VOUtils.bytesToHex(VOUtils.getSHA256Hash(base)).toLowerCase();
    }

    public static boolean isOsTampered(Context context) throws VOException {
        // test-keys in the build tags marks a build not signed with release keys.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Stops at the first of these fixed paths that exists.
        for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public String getLicenseAcquisitionURL() {
        return licenseAcquisitionURL;
    }

    public void setLicenseAcquisitionURL(String url) {
        this.licenseAcquisitionURL = url;
    }

    public String getLicenseAcquisitionURLParameters() {
        return licenseAcquisitionURLParameters;
    }

    public void setLicenseAcquisitionURLParameters(String parameters) {
        this.licenseAcquisitionURLParameters = parameters;
    }

    public String[] getLicenseAcquisitionCookies() {
        return licenseAcquisitionCookies;
    }

    /**
     * The array is stored as given, so later edits by the caller show through the getter.
     */
    public void setLicenseAcquisitionCookies(String[] cookies) {
        this.licenseAcquisitionCookies = cookies;
    }

    public String[] getLicenseAcquisitionCustomHeaders() {
        return licenseAcquisitionCustomHeaders;
    }

    public void setLicenseAcquisitionCustomHeaders(String[] headers) {
        this.licenseAcquisitionCustomHeaders = headers;
    }

    public String getLicenseAcquisitionCustomData() {
        return licenseAcquisitionCustomData;
    }

    public String getPersonalizationServerUrl() {
        return personalizationServerUrl;
    }

    public byte[] getDrmHeader() {
        return drmHeader;
    }

    public void setDrmHeader(byte[] drmHeader) {
        this.drmHeader = drmHeader;
    }

    /**
     * Only the DRM header is cleared. URLs, cookies, headers and the type survive release.
     */
    public void release() {
        drmHeader = null;
    }

    public enum EDrmType {
        DRM_TYPE_UNKNOWN,
        DRM_TYPE_PLAYREADY,
        DRM_TYPE_WIDEVINE,
        DRM_TYPE_VODRM,
        DRM_TYPE_VERIMATRIX;

        // "WIDEVINE", "UNKNOWN", ...: the name the cast receiver knows the system by.
        @Override
        public String toString() {
            // Strips the fixed prefix, so DRM_TYPE_VODRM gives VODRM. Every constant must keep
            // that prefix, or the substring cuts into its name or throws when the name is shorter.
            return name().substring("DRM_TYPE_".length());
        }
    }
}

/*
 * Talks to remote device-fragmentation services: it fetches a codec exception type for this
 * device, PUTs market information and experience evaluation limits, and keeps the results in
 * SharedPreferences. Each request runs on a ReportThread chosen by request type: 0 for market
 * info, 1 for codec detection, 2 for experience evaluation. Requests are signed with a lowercase
 * hex SHA-256 over the path, payload and their lengths, and codec responses are checked with the
 * same scheme. getCodecTypeException can start a codec detection and wait up to five seconds on a
 * semaphore that the thread releases. Offline data set by setOfflineMode replaces the next network
 * fetch once.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.telvanex.common.VOUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************************************************************************
 *
 * VOFragmentationManager class
 *
 * static methods for device fragmentation services.
 * * * *********************************************************************************************************************************
 */
class VOFragmentationManager {

    /**
     * SharedPreferences file holding the codec exception type and the OS, SDK and time values used
     * to judge whether it is stale.
     */
    private static final String PREF_VOPLAYER_BENCHMARK_SCORE = "VOPlayerBenchmarkPrefs";
    private static final String PREF_CODEC_EXEPTION_TYPE = "lastCodecExceptionType";
    /**
     * SharedPreferences file holding the OS release and SDK version from the last accepted market
     * info report.
     */
    private static final String PREF_VOPLAYER_ACTIVATION = "quickplayerActivationPrefs";
    private static final String PREF_LAST_FRAG_OS_SIGNATURE = "lastFrag_OSSignature";
    private static final String PREF_LAST_FRAG_SDK_VERSION = "lastFrag_SdkVersion";

    /**
     * The constructor takes the fail buffer before the success buffer, matching this method's
     * parameter order.
     */
    public static void sendExperienceReport(Context context, String sdkver, int failBuffer, int successBuffer) {
        (new ReportThread(context, sdkver, 2, null, failBuffer, successBuffer)).start();
    }

    public static void sendFragmentationReport(Context context, String sdkver) {
        (new ReportThread(context, sdkver, 0, null)).start();
    }

    /**
     * Native lookup of the default codec mode for the given OS API level.
     */
    private final static native int _getDefaultCodecMode(int osVersion);
    /**
     * Default codec mode for the running API level; it is one segment of the codec service path.
     */
    private final static int getDefaultCodecMode() {
        return _getDefaultCodecMode(Build.VERSION.SDK_INT);
    }

    /**
     * Builds the path
     * licenseOption/API/model/brand/codec/colorFormat/arch/defaultMode/platform/isTV, with spaces
     * turned into underscores in model, brand and platform; only the model is also URL-encoded.
     */
    private static int fetchCodecException(VOSystemInfo sysinfo, String licenseOption, boolean useBackupDomain) {
        String deviceModel = sysinfo.deviceModel.replace(" ", "_");
        String deviceBrand = sysinfo.deviceBrand.replace(" ", "_");
        String devicePlatform  = sysinfo.devicePlatform.replace(" ", "_");
        String isTV  = String.valueOf(sysinfo.isTV);

        try {
            deviceModel = URLEncoder.encode(deviceModel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // should not occur
        }

        String path = licenseOption + "/" +  Build.VERSION.SDK_INT + "/" + deviceModel + "/" + deviceBrand + "/" + sysinfo.codecName + "/" + sysinfo.codecColorFormat + "/" + sysinfo.osArch +"/" + getDefaultCodecMode() + "/" + devicePlatform + "/" + isTV;

        // When the "voplayer.report.url" property is set, the primary and backup requests go to
        // the same base URL.
        String fullPath = System.getProperty("voplayer.report.url", useBackupDomain ? "https://codec-service-backup.example" : "https://codec-service.example") + "/v1.4/" + path;
        // The path is signed with an empty base and no payload, so the hash covers path plus its
        // length.
        String signature = computeSignature("", path, null);
        Map<String, String> headersFetch = new HashMap<String, String>(0);
        headersFetch.put("Payload-Hash", signature);
        VOUtils.HttpResponse response = null;
        response = VOUtils.sendHTTPRequest(fullPath, "GET", null, headersFetch, true);

                // A null response or a status outside 2xx gives -1, which detectCodecException
                // treats as no result.
                if(response != null &&  response.statusCode>=200 && response.statusCode<300){
                    return parseCodecResponse("" + path,response);
                }
                else return -1;


    }

    /**
     * Returns the body's "codecException" integer, or -1 when the body is missing, the signature
     * check fails or the JSON lacks the field.
     */
    private final static int parseCodecResponse(String cl_path,VOUtils.HttpResponse response) {
        String signature = null;
        // Only the first value of the Payload-Hash header is used; without the header the
        // signature stays null and verification fails.
        if(response.headers.containsKey("Payload-Hash"))
            signature = response.headers.get("Payload-Hash").get(0);

        if(response.body!=null) {
            String fetchresponse = new String(response.body);
            if (!verifySignature(cl_path, fetchresponse, signature)) {
                return -1;
            } else {
                try {
                    JSONObject obje = new JSONObject(fetchresponse);
                    return  obje.getInt("codecException");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return -1;

                }
            }
        }
        else return -1;
    }


    /**
     * The success limit is the first parameter but is written last; success 3 and fail 5 give
     * "limit_fail=5\nlimit_success=3".
     */
    private static String buildExperiencePayload(int limitSuccess,int  limitFail) {
        String js = "limit_fail=" + limitFail +"\n";
        js += "limit_success=" + limitSuccess;
        return js;
    }



    private static String buildSystemInfoPayload(VOSystemInfo sysinfo) {
        // The color format is written in hex, so 21 becomes "0x15".
        String js = "ColorFormat=0x" + Integer.toHexString(sysinfo.codecColorFormat ) + "\n" ;
        js += "CodecName=" + sysinfo.codecName + "\n" ;
        js += "ScreenWidth=" + sysinfo.screenWidth + "\n";
        js += "ScreenHeight=" + sysinfo.screenHeight + "\n";
        js += "CPUCount=" + sysinfo.cpuCount + "\n";
        js += "CPUFrequency=" + sysinfo.cpuMaxFrequency + "\n";
        // The architecture is written as a bare line, without a key.
        js += "" + sysinfo.osArch+ "\n";
        js += "DevicePlatform=" + sysinfo.devicePlatform  + "\n";
        js += "DeviceBrand=" + Build.BRAND  + "\n";
        js += "GPUBenchmark=" + sysinfo.gpuTextureUpScore  + "\n";
        js += "CPUBenchmark=" + sysinfo.cpuBenchmarkScore  + "\n";
        js += "MemcopyBenchmark=" + sysinfo.copyBenchmarkScore;
        return js;
    }


    /**
     * The text to hash is pathBase + path + their total length, then payload + payload length when
     * a payload is given; pathBase "/x", path "/y/" and payload "k=1" give "/x/y/5k=13".
     */
    private static String computeSignature(String pathBase, String path, String payload) {

        String toSign =  new String(pathBase + path + (pathBase.length() + path.length()) + "");
        if(payload != null) {
            toSign += new String(payload + payload.length() );
        }
        byte[] digest = VOUtils.getSHA256Hash(toSign);
        return VOUtils.bytesToHex(digest).toLowerCase();
    }

    /**
     * Stores the type together with OS release, SDK version and request time, which are the values
     * isBenchmarkStale compares against.
     */
    private static void saveCodecException(Context context,int exception) {

        final String PREF_LAST_OS_SIGNATURE = "lastFAAS_OSSignature";
        final String PREF_LAST_SDK_VERSION = "lastFAAS_SdkVersion";
        final String PREF_LAST_REQUEST_TIME = "lastFAAS_RequestTime";

        SharedPreferences prefs = context.getSharedPreferences(PREF_VOPLAYER_BENCHMARK_SCORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_LAST_OS_SIGNATURE, Build.VERSION.RELEASE);
        editor.putString(PREF_LAST_SDK_VERSION, VOPlayer.getVersionString(context));
        editor.putLong(PREF_LAST_REQUEST_TIME, System.currentTimeMillis()	);
        editor.putInt(PREF_CODEC_EXEPTION_TYPE,exception);
        // commit writes synchronously, so getCodecTypeException sees the new type once the worker
        // thread has released its semaphore.
        editor.commit();
    }


    /**
     * Stale when no type is stored, no request time is recorded, the OS release or SDK version
     * differs from the stored one, or more than 86400 seconds have passed; 90,000,000 ms elapsed
     * is 90,000 s and so stale.
     */
    private static final boolean isBenchmarkStale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_VOPLAYER_BENCHMARK_SCORE, Context.MODE_PRIVATE);
        if(!prefs.contains(PREF_CODEC_EXEPTION_TYPE))
            return  true;

        final String PREF_LAST_OS_SIGNATURE = "lastFAAS_OSSignature";
        final String PREF_LAST_SDK_VERSION = "lastFAAS_SdkVersion";
        final String PREF_LAST_REQUEST_TIME = "lastFAAS_RequestTime";
        long last_request = prefs.getLong(PREF_LAST_REQUEST_TIME, 0);
        if (last_request <= 0)
            return true;
        String lastOSsignature = prefs.getString(PREF_LAST_OS_SIGNATURE, null);
        String lastSdkVersion = prefs.getString(PREF_LAST_SDK_VERSION, null);
        String sdkVersion = VOPlayer.getVersionString(context);
        if (!Build.VERSION.RELEASE.equals(lastOSsignature) || !sdkVersion.equals(lastSdkVersion))
            return true;
        long elapsed = System.currentTimeMillis() - last_request;
        long elapsedSeconds = elapsed / 1000;
        return elapsedSeconds > 86400;

    }

    private static boolean isOsSignatureChanged(SharedPreferences prefs) {
        String osSignature = getOsRelease();
        // The empty default makes a first run count as changed unless the release is itself empty;
        // comparisons ignore case.
        String lastOsSignature = prefs.getString(PREF_LAST_FRAG_OS_SIGNATURE, "");
        return !lastOsSignature.equalsIgnoreCase(osSignature);
    }

    private static boolean isSdkVersionChanged(SharedPreferences prefs,String sdkVersion) {
        String lastSdkVersion= prefs.getString(PREF_LAST_FRAG_SDK_VERSION, "");
        return !lastSdkVersion.equalsIgnoreCase(sdkVersion);
    }

    private static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /******************************************************
     * PUT device information to the market info service.
     ******************************************************/
    private static void sendMarketInfo(Context context,VOSystemInfo sysinfo,String sdkver) {
        String encodedModelName;
        String modelName = sysinfo.deviceModel.replace(" ", "_");
        try {
            encodedModelName = URLEncoder.encode(modelName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedModelName = modelName;
        }

        // Path is "/sdkver/model/apiLevel/", and the signature covers "/v1/market_info", this path
        // and the payload.
        String fragment_path = "/"+sdkver+ "/"+encodedModelName+"/"+Build.VERSION.SDK_INT+"/";
        String fullPath = System.getProperty("voplayer.report.url", "https://reports.example") + "/v1/market_info" + fragment_path;

        String payload = buildSystemInfoPayload(sysinfo);
        String signature = computeSignature("/v1/market_info",fragment_path,payload);
        Map<String, String> headersFetch = new HashMap<String, String>(0);
        headersFetch.put("payload-hash", signature);

        VOUtils.HttpResponse response = null;
        response = VOUtils.sendHTTPRequest(fullPath, "PUT", payload.getBytes(), headersFetch, true);
        // Only a 2xx response saves the OS and SDK values, so isFragmentationReportRequired keeps
        // returning true until a report is accepted.
        if(response!=null && response.statusCode>=200 && response.statusCode<300 ){
            saveFragmentationState(context, sdkver);
        }
    }


    private static void saveFragmentationState(Context context,String sdkver) {
        String osReleaseVersion = getOsRelease();

        SharedPreferences sharedPref =  context.getSharedPreferences(PREF_VOPLAYER_ACTIVATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PREF_LAST_FRAG_OS_SIGNATURE,osReleaseVersion);
        editor.putString(PREF_LAST_FRAG_SDK_VERSION,sdkver);
        editor.commit();
    }
    /**
     * PUT the experience evaluation limits; stores them locally on success.
     */

    private static void sendExperienceEvaluation (VOSystemInfo sysinfo,String sdkver,int failLimit,int successLimit,String packageName,Context context){
        String encodedModelName;
        // Experience limits go to the default SharedPreferences, not to the two named files used
        // elsewhere in this class.
        SharedPreferences sharedPref =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        String modelName = sysinfo.deviceModel.replace(" ", "_");
        try {
            encodedModelName = URLEncoder.encode(modelName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedModelName = modelName;
        }
        String fragment_path="/"+sdkver+"/"+encodedModelName+"/"+ Build.VERSION.SDK_INT+"/"+packageName+ "/";
        String fullPath = System.getProperty("voplayer.report.url", "https://experience.example") + "/v1/ExperienceEvaluation" + fragment_path;
        String payload = buildExperiencePayload(successLimit,failLimit);
        String signature = computeSignature("/v1/ExperienceEvaluation",fragment_path,payload);
        Map<String, String> headersFetch = new HashMap<String, String>(0);
        headersFetch.put("payload-hash", signature);
        VOUtils.HttpResponse response = null;
        response = VOUtils.sendHTTPRequest(fullPath, "PUT", payload.getBytes(), headersFetch, false);

        // The limits are stored locally only after the service accepted them with a 2xx status.
        if(response!=null && response.statusCode>=200 && response.statusCode<300 ){
            editor.putInt("SUCCESS_BUFFER", successLimit);//limitSUCESS
            editor.putInt("FAIL_BUFFER", failLimit);//limitFAIL
            editor.commit();
        }
    }



    private static boolean isNetworkAvailable(Context context) {
        try {	
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (SecurityException e) { 
            // Without the permission to read network state the network is assumed to be up, so the
            // request is still attempted.
            return true;
        }
    }
    /**
     * Rebuilds the hash from request path, response body and their total length, and compares it
     * with the header ignoring case; a null signature gives false.
     */
    private final static boolean verifySignature(String cl_path, String fetchresponse, String signature) {
        String toSign = cl_path + fetchresponse + (cl_path.length()+ fetchresponse.length()) + "";
        byte[] digest = VOUtils.getSHA256Hash(toSign);
        String toValidate = VOUtils.bytesToHex(digest);
        return toValidate.equalsIgnoreCase(signature);
    }

    /**
     * best is to call this from async.
     */
private final static boolean detectCodecException(Context context, String sdkVersion) {

    // Offline data, when present, is used instead of the primary service request; the backup
    // domain is tried only after a primary network fetch returned -1.
    VOSystemInfo sysinfo = VOSystemInfoRetriever.getSystemInfo(context);
    String licenseOption = VOPlayer.getLicenseOption(context);
    int type = offlineData == null ? fetchCodecException(sysinfo, licenseOption, false) : OfflineFragmentationData.getCodecException(context, sysinfo, licenseOption, offlineData) ;
    if (offlineData != null) {
        // Offline data is cleared after one use, so later detections go to the network again.
        offlineData = null;
    } else if(-1 == type)
        type =fetchCodecException(sysinfo, licenseOption, true) ;
    // Only a real type is saved; on -1 the stored preferences stay as they were.
    if(-1!=type){
        saveCodecException(context,type);
        return true;
    }
    return false;
}



    public static int getCodecTypeException(Context context,boolean force){

        if(force){
            // A refresh starts only when forced, the cached type is stale, and either the network
            // or offline data is available.
            if(isBenchmarkStale(context) && (isNetworkAvailable(context) || offlineData != null)) {
                // Dots become underscores, so "4.2.1" becomes "4_2_1".
                String sdkver = VOPlayer.getVersionString(context).replace(".", "_");
                Semaphore signal = new Semaphore(0);
                (new ReportThread(context, sdkver, 1, signal)).start();
                try {
                    // Waits at most 5000 ms; on timeout or interruption the value read below may
                    // still be the old type, or -1 if none was ever stored.
                    signal.tryAcquire(5000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
                SharedPreferences prefs = context.getSharedPreferences(PREF_VOPLAYER_BENCHMARK_SCORE, Context.MODE_PRIVATE);
                return prefs.getInt(PREF_CODEC_EXEPTION_TYPE, -1);
            }
            else{
                SharedPreferences sharedPref = context.getSharedPreferences(PREF_VOPLAYER_BENCHMARK_SCORE, Context.MODE_PRIVATE);
                if(sharedPref.contains(PREF_CODEC_EXEPTION_TYPE))
                    return sharedPref.getInt(PREF_CODEC_EXEPTION_TYPE, -1);
                else
                    return -1;
            }
        }
        else{
            SharedPreferences sharedPref = context.getSharedPreferences(PREF_VOPLAYER_BENCHMARK_SCORE, Context.MODE_PRIVATE);
            if(sharedPref.contains(PREF_CODEC_EXEPTION_TYPE))
                return sharedPref.getInt(PREF_CODEC_EXEPTION_TYPE, -1);
            else
                return -1;

        }
    }
    /**
     * A report is needed when the OS release or the given SDK version differs from what
     * saveFragmentationState last stored.
     */
    public static boolean isFragmentationReportRequired(Context context,String sdkver) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_VOPLAYER_ACTIVATION, Context.MODE_PRIVATE);
        boolean aBoolean = isOsSignatureChanged(sharedPref) || isSdkVersionChanged(sharedPref,sdkver);
        return aBoolean;
    }


    /**
     * Offline codec data for the next detection; detectCodecException consumes it and sets it back
     * to null.
     */
    private static String offlineData;
    public static void setOfflineMode(String data) {
        offlineData = data;
    }

    /**
     * Worker that runs one service request per thread; requestType picks it, and the buffer fields
     * matter only for type 2.
     */
    private static class ReportThread extends Thread {
        private Context context;
        private String sdkVersion;
        private String packageName = null;
        private int requestType = -1;
        private Semaphore completionSemaphore = null;
        private int failBuffer = -1;
        private int successBuffer = -1;

        ReportThread(Context context, String sdkVersion, int requestType, Semaphore completionSemaphore) {
            this.context = context;
            this.sdkVersion = sdkVersion;
            this.requestType = requestType;
            this.completionSemaphore = completionSemaphore;
        }

        ReportThread(Context context, String sdkVersion, int requestType, Semaphore completionSemaphore, int failBuffer, int successBuffer) {
            this.context = context;
            this.sdkVersion = sdkVersion;
            this.packageName = context.getPackageName();
            this.requestType = requestType;
            this.completionSemaphore = completionSemaphore;
            this.successBuffer = successBuffer;
            this.failBuffer = failBuffer;
        }

        @Override
        public void run() {
            // Types 0 and 2 are skipped without a request while system info is not ready.
            if(requestType == 0 ) {
                if(VOSystemInfoRetriever.isSystemInfoReady(false))
                    sendMarketInfo(context, VOSystemInfoRetriever.getSystemInfo(context), sdkVersion);
            }else if(1 == requestType){
                detectCodecException(context,sdkVersion);
            } else if(2 == requestType) {
                if (VOSystemInfoRetriever.isSystemInfoReady(false))
                    sendExperienceEvaluation(VOSystemInfoRetriever.getSystemInfo(context), sdkVersion, failBuffer, successBuffer, packageName, context);
            }

            // The semaphore is released after any request type, including a skipped one, so a
            // waiting getCodecTypeException does not sit out the full timeout.
            if(completionSemaphore != null) {
                completionSemaphore.release();
            }
        }
    }

}

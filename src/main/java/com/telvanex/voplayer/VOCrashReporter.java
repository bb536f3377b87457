/*
 * Records uncaught exceptions and app events for a crash report, and later sends a saved report to
 * a remote service. While enabled, UncaughtHandler is the default uncaught-exception handler; it
 * passes the exception class and formatted stack trace to a native method, then hands the crash on
 * to the handler that was installed before. sendPendingCrashReport later reads the crash report
 * file from the app's files directory, builds a JSON document from its sections plus device data,
 * gzips and XORs it, and POSTs it on a background thread. The static context set by enable is
 * needed by every file and report step.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.telvanex.common.VOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

final public class VOCrashReporter {
    /**
     * Handler installed when the class loads, used as the fallback whenever no earlier handler was
     * captured by enable.
     */
    static private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Handler that was the default when enable switched reporting on; crashes are forwarded to it,
     * and disabling restores it.
     */
    static private Thread.UncaughtExceptionHandler previousHandler = null;
    static private UncaughtHandler crashHandler = new UncaughtHandler();
    static private boolean enabled = false;
    static private ArrayList<String> events = new ArrayList<>();
    static private Context context = null;

    // XOR keys (placeholders)
    private final static byte eventsKey[] = {
    };
    private final static byte gzipKey[] = {
    };

    private static native void NUU0NDU1M0I1RDA0NDlDMTg3RDkxODYzOThFMjA2RUY(String exceptionClass, String stackTrace);
    private static native void MTYyNTUyRDg3REU1NDEyMkFDMzdBNTdBQjJGQURCMTQ(String eventInfo);
    private static native void RDFCMzQ4ODc0ODJFNDFGRkFCNjVDQ0RERTAxRjMxOEM(Boolean enabled);

    private static byte[] compress(String in) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(in.length());
            GZIPOutputStream gzipOutStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutStream.write(in.getBytes());
            gzipOutStream.close();

            byte[] in_bytes = byteArrayOutputStream.toByteArray();
            byte[] out = new byte[in_bytes.length];

            // XOR the gzip output with gzipKey
            int i = 0;
            for(byte b : in_bytes) {
                // Byte i of the gzip output is XORed with gzipKey[i % 158], so the key repeats
                // every 158 bytes; the output length equals the gzip length.
                Arrays.fill(out, i, i + 1, (byte) ( b ^ gzipKey[i % 158] ) );
                i++;
            }
            return out;
        } catch (Exception e) {}
        // Any exception while compressing or masking makes the payload the bytes of the text "gzip
        // error" instead.
        return "gzip error".getBytes();
    }

    /**
     * Returns the HMAC-SHA256 of the application name's bytes as a hex string;
     * sendPendingCrashReport uses it in the Basic Authorization token.
     */
    private static String signHmacSha256(String appName) throws Exception {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec("".getBytes(), "HmacSHA256");
        sha256_HMAC.init(secret_key);
        return VOUtils.bytesToHex(sha256_HMAC.doFinal(appName.getBytes()));
    }

    /**
     * The event entry is expected to be "Events : \n" followed by Base64 text, which is split off,
     * decoded and XORed back into text.
     */
    private static String decodeEvents(String event_log, String crash_time) {
        String result = "no data";
        try {
            String[] split = event_log.split("Events : \n");
            byte eventBuffer[] = Base64.decode(split[1], Base64.NO_WRAP);
            byte out[] = new byte[eventBuffer.length];
            // The key offset comes from the number parsed after "Crash time : " in the crash-date
            // entry, reduced mod 59; with offset 3, byte 0 is XORed with eventsKey[3] and byte 57
            // with eventsKey[(57+3)%59] = eventsKey[1].
            int key1 = Integer.parseInt(crash_time.split("Crash time : ")[1].split("")[0]) % 59;

            int i = 0;
            for(byte b : eventBuffer) {
                Arrays.fill(out, i, i + 1, (byte)(b ^ eventsKey[(i + key1 ) % 59]));
                i++;
            }
            result = new String(out);
        } catch(Exception e) { }

        result = "Events : \n" + result;
        return result;
    }

    private static boolean hasPendingReport() {
        try {
            // A null context throws here and is caught, so the method reports no pending report
            // before enable has run.
            File f = new File(context.getFilesDir(), getCrashReportFilename());
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable ex) {
            String exceptionStr;
            StringBuilder log = new StringBuilder();
            try {
                if(ex == null) {
                    exceptionStr = "unknown";
                } else {
                    try {
                        // Takes the cause's text up to its first colon, so a cause of
                        // "java.io.IOException: disk full" gives "java.io.IOException"; a missing
                        // cause or a text without a colon throws and falls back to the exception's
                        // own toString.
                        exceptionStr = ex.getCause().toString().substring(0, ex.getCause().toString().indexOf(":"));
                    } catch (Exception e) {
                        try {
                            exceptionStr = ex.toString();
                        } catch (Exception eo) {
                            exceptionStr = "crash report error";
                        }
                    }
                    // The localized message is followed directly by one "Class.method(line)" line
                    // per stack frame.
                    log.append(ex.getLocalizedMessage());
                    StackTraceElement[] stackTraceElements = ex.getStackTrace();
                    for (StackTraceElement stackTraceElement : stackTraceElements) {
                        log.append(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getLineNumber() + ")\n");
                    }
                }
                // Crash data reaches the native side only after enable has set a context.
                if (context != null)
                    NUU0NDU1M0I1RDA0NDlDMTg3RDkxODYzOThFMjA2RUY(exceptionStr, log.toString());
            } catch (Exception ee) {}
            // Forwarding afterwards keeps the platform's normal crash handling, such as ending the
            // process, even when recording fails.
            Thread.UncaughtExceptionHandler h = previousHandler != null? previousHandler : defaultHandler;
            if(h == null) return;
            h.uncaughtException(t, ex);
        }
    }

    /**
     * Always returns true; no setup is done here.
     */
    public static Boolean init() {
        return true;
    }

    public static void enable(Context context, boolean enable) {
        // Only a change of state installs or removes the handler; a second enable(true) does not
        // capture crashHandler as previousHandler, which would make the handler forward to itself.
        if(!enabled && enable) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            RDFCMzQ4ODc0ODJFNDFGRkFCNjVDQ0RERTAxRjMxOEM(true);
        } else if (enabled && !enable) {
            RDFCMzQ4ODc0ODJFNDFGRkFCNjVDQ0RERTAxRjMxOEM(false);
            Thread.setDefaultUncaughtExceptionHandler(previousHandler != null?previousHandler:defaultHandler);
        }
        // The context is replaced on every call, even when the enabled state does not change.
        VOCrashReporter.context = context;
        enabled = enable;
    }

    private static void deleteReport() {
        try {
            File f = new File(context.getFilesDir(), getCrashReportFilename());
            f.delete();
        } catch (Exception e) { }
    }

    /**
     * Splits the crash report file into entries at each line equal to "----------------"; the text
     * after the last separator is always added, so "A\n----------------\nB\n" gives ["A\n",
     * "B\n"], and a missing file gives an empty list.
     */
    private static ArrayList<String> readReportEntries() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            InputStreamReader isr = new InputStreamReader(context.openFileInput(getCrashReportFilename()));
            BufferedReader b = new BufferedReader(isr);
            String linein;
            StringBuilder out = new StringBuilder();
            while ((linein = b.readLine()) !=null) {
                if (linein.equalsIgnoreCase("----------------")) {
                    list.add(out.toString());
                    out = new StringBuilder();
                } else {
                    out.append(linein + "\n");
                }
            }
            list.add(out.toString());
            b.close();
            isr.close();
        } catch (Exception e) { }
        return list;
    }

    public static String getCrashReportFilename () {
        return "crashreport.txt";
    }

    public static void logEvent(String event) {
        if(enabled) {
            MTYyNTUyRDg3REU1NDEyMkFDMzdBNTdBQjJGQURCMTQ(event);
        }
    }

    public static void logEvent(String classname, String event) {
        logEvent("["  + classname + "] " + event);
    }

    public static void logEvent(String classname, String event, Map<String, String> details) {
        StringBuilder vals = new StringBuilder();
        for (Map.Entry<String, String> entry : details.entrySet()) {
            vals.append(" * " + entry.getKey() + " -> " + entry.getValue() + "\n");
        }
        logEvent("["  + classname + "] " + event + "\n" + vals.toString());
    }

    /**
     * Joins the entries of events, each followed by a newline; returns an empty string when there
     * are none.
     */
    public static String getEvents() {
        StringBuilder eventsLog = new StringBuilder();
        for(String ev : events) {
            eventsLog.append(ev + "\n");
        }
        return eventsLog.toString();
    }

    public static void sendPendingCrashReport() {
        if(!hasPendingReport()) return;
        try {
            ArrayList<String> list = readReportEntries();
            // The JSON below reads entries 0 to 3 (crash date, exception, stack trace, events), so
            // a report with fewer entries is deleted instead of being sent.
            if(list == null || list.size() < 4) {
                deleteReport();
                return;
            }
            String packageName = context.getPackageName();
            String packageVersionInfo = packageName;
            try {
                // Keeps the last dot-separated part of the package name, so "com.acme.player"
                // gives "player"; a name without a dot gives lastIndexOf -1 and so the whole name.
                int idx = packageName.lastIndexOf(".");
                packageVersionInfo = packageName.substring(idx + 1);
            } catch (Exception e) { }

            //construct json
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USER_CRASH_DATE", list.get(0));
            jsonObject.put("EXCEPTION", list.get(1));
            jsonObject.put("STACK_TRACE", list.get(2));
            jsonObject.put("EVENTSLOG", decodeEvents(list.get(3), list.get(0)));
            jsonObject.put("REPORT_ID", UUID.randomUUID());
            jsonObject.put("PACKAGE_NAME", context.getPackageName());
            jsonObject.put("APP_VERSION_CODE", "1.0");
            jsonObject.put("APP_VERSION_NAME", packageVersionInfo);
            jsonObject.put("BUILD", "1.0");
            jsonObject.put("PHONE_MODEL", Build.MODEL);
            jsonObject.put("PRODUCT", Build.BOARD);
            jsonObject.put("BRAND", Build.MANUFACTURER);
            jsonObject.put("OS_VERSION", "and " + Build.VERSION.RELEASE);
            jsonObject.put("SDK_VERSION", VOPlayer.getSdkVersion(context));
            jsonObject.put("SDK_LICENSE_OPTION", VOPlayer.getLicenseOption(context));

            //sign
            String authentication_token = Base64.encodeToString((context.getPackageName() + ":" + signHmacSha256(context.getPackageName())).getBytes(), Base64.NO_WRAP);
            byte[] payload = compress(jsonObject.toString());
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/json");
            headers.put("Authorization", "Basic " + authentication_token);
            headers.put("Content-Encoding", "gzip");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The base URL can be overridden through the "voplayer.report.url" system
                    // property.
                    VOUtils.HttpResponse response = VOUtils.sendHTTPRequest(System.getProperty("voplayer.report.url", "https://reports.example") + "/crashreport/api", "POST", payload, headers, false);
                    // Only an HTTP 200 removes the report; any other result leaves the file in
                    // place, so the next call tries to send it again.
                    if(response != null && response.statusCode ==  200) {
                        deleteReport();
                    } else {
                        int code = -1;
                        if(response != null)
                            code = response.statusCode;
                    }
                }
            });
            t.start();

        } catch (Exception e) { }

    }

}

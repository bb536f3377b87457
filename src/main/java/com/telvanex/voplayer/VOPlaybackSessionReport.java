/*
 * Collects playback quality metrics and device details in two maps, and periodically uploads the
 * accumulated reports. The player feeds events through newValue, which updates counters, running
 * averages and the network type. startSession, pauseSession and updateDurations turn wall-clock
 * intervals into session and rebuffering totals, and the getters call updateDurations first so the
 * maps include time elapsed up to the call. submitReport turns both maps into JSON on a background
 * thread, adds the encoded entry to a linked chain kept in SharedPreferences, and uploads the
 * whole chain gzip-compressed once a randomized back-off since the last successful send has
 * passed. The server reply can change the send interval, and more than four counted failures store
 * -1, which submitReport treats as sending disabled.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.telvanex.common.VOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VOPlaybackSessionReport {

    /** The PSR metrics keys */

    public static final String NETWORK_TYPE    = "network_type";

    public static final String AVERAGE_BANDWIDTH 	     = "average_bandwidth";
    public static final String AVERAGE_BITRATE 	         = "average_bitrate";
    public static final String SESSION_TYPE              = "session_type";
    public static final String SESSION_DURATION          = "session_duration";
    public static final String CONTENT_DURATION          = "content_duration";
    public static final String NB_ALTERNATE_SWITCH_UP    = "nb_alternate_switch_up";
    public static final String NB_ALTERNATE_SWITCH_DN    = "nb_alternate_switch_dn";
    public static final String REBUFFERING_COUNT         = "rebuffering_count";
    public static final String AVERAGE_TIME_IN_REBUFFERING = "average_time_in_rebuffering";
    public static final String ROOTED_DEVICE             = "rooted_device";

    /** The PSR metrics posible values */

    public static final String NETWORK_TYPE_CELLULAR    = "CELLULAR";
    public static final String NETWORK_TYPE_WIFI        = "WIFI";
    public static final String NETWORK_TYPE_ETHERNET    = "ETHERNET";
    /**
     * Once NETWORK_TYPE holds this value, newValue never changes it again.
     */
    public static final String NETWORK_TYPE_OFFLINE     = "OFFLINE";
    /**
     * Stored when two different known network types are seen in one report; see newValue.
     */
    public static final String NETWORK_TYPE_MIXED       = "MIXED";

	public static final String SESSION_TYPE_VOD     = "";
	public static final String SESSION_TYPE_LIVE    = "LIVE";
	/**
	 * newValue ignores any later SESSION_TYPE once this value is recorded.
	 */
	public static final String SESSION_TYPE_EVENT   = "EVENT";
	
	/**
	 * Initial value for string metrics; when it is the recorded network type, the next type
	 * replaces it instead of producing MIXED.
	 */
	public static final String UNKNOWN_SVALUE = "Unknown";

    private static final byte[] xorKey = {};

    private static final int xorKeyLength = xorKey.length;

    /**
     * Used for system services, screen info and the report preferences; set in the constructor
     * before addScreenSize needs it.
     */
    private Context context = null;

	/**
	 * Reported metrics keyed by the public constants; the constructor fills every key with a
	 * default, so lookups of those keys never return a missing entry.
	 */
	private Map<String, Object> values = null;

	/**
	 * Running count and sum of sampled bandwidth values, each divided by 1000 before it is added;
	 * AVERAGE_BANDWIDTH is sum / count.
	 */
	private Integer bandwidthSamples 	= 0;
	private Integer bandwidthSum 		= 0;

    /**
     * Same pair for rendition bitrate, fed from lastAltBitrate on sampled bandwidth reports.
     */
    private Integer bitrateSamples 	= 0;
    private Integer bitrateSum 		= 0;

    /**
     * Accumulated time in milliseconds; only whole seconds are published into values.
     */
    private long sessionDurationMs 	= 0;
    private long rebufferingTimeMs 	= 0;

    /**
     * Incremented once per new_buffering that starts a rebuffering episode.
     */
    private Integer rebufferingCount = 0;

    /** Device information map */

	private Map<String, Object> infoValues 	= null;
	
	/**
	 * Latest rendition bitrate from new_alt_bitrate; 0 until the first one arrives, which
	 * suppresses switch counting and bitrate averaging.
	 */
	private int lastAltBitrate = 0;
	/**
	 * Counts bandwidth reports down to the next sampled one. Starting at 0, the sampled reports
	 * are the 1st, 11th, 21st and so on.
	 */
	private int bandwidthCountdown = 0;
	/**
	 * Counts sampled reports down to the next network check: the 1st sampled report checks, then
	 * every 12th, which is bandwidth report 1, 121, 241 and so on.
	 */
	private int networkCheckCountdown = 0;
	
	/**
	 * True between startSession and pauseSession; while true, sessionStartTime marks the start of
	 * time not yet added to sessionDurationMs.
	 */
	private Boolean sessionActive = false;
	private long sessionStartTime = 0;
	
	/**
	 * True between new_buffering and end_buffering; rebufferStartTime then marks time not yet
	 * added to rebufferingTimeMs.
	 */
	private Boolean rebuffering = false;
	private long rebufferStartTime = 0;

	/**
	 * XORs a byte with the key byte at the same position modulo the key length, so the key repeats
	 * over longer input.
	 */
	private static int xor(int idx, byte b) {
		return b ^ xorKey[idx%xorKeyLength];
	}

	/**
	 * Reverses encode: Base64-decodes, XORs each byte with the key byte for its position, then
	 * builds the text with the platform default charset.
	 */
	private static String decode(byte[] input) {
		byte[] base64decoded = android.util.Base64.decode(input, android.util.Base64.NO_WRAP);
		byte[] decoded = new byte[base64decoded.length];
		int i = 0;
		for (byte b : base64decoded) {
			// Fills the single slot i, the same as a plain assignment.
			Arrays.fill(decoded, i, i+1, (byte)xor(i,b));
			i++;
		}
		return new String(decoded);
	}
    /**
     * Returns the installation identifier from prefs, creating a random UUID on first use. It is
     * stored Base64-encoded, so sendReports decodes it before use; commit writes synchronously
     * before returning.
     */
    private static String getOrCreateUuid(SharedPreferences prefs) {
        String uuid = prefs.getString("", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
			uuid = android.util.Base64.encodeToString(uuid.getBytes(),
					android.util.Base64.NO_WRAP);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("", uuid);
            editor.commit();
        }
        return uuid;
    }
    /**
     * Walks the stored chain backward from the entry named by lastPSRkey. Each entry is
     * "previousKey:report", so the text before the first colon names the next entry to read and
     * the rest is appended, comma-separated, newest first. The walk stops at a missing key or an
     * entry without a colon. With erase set, visited entries and the chain bookkeeping are removed
     * in the same commit.
     */
    private static String readStoredReports(SharedPreferences prefs, boolean erase) {
        String report = null;
        StringBuilder reports = new StringBuilder();
        SharedPreferences.Editor editor = prefs.edit();
        String currentReportKey = prefs.getString("lastPSRkey", "");
        while(true) {
            String currentReport = prefs.getString(currentReportKey, null);
            if (currentReport == null)
                break;
            if (erase)
                editor.remove(currentReportKey);
            // Limit 2 splits at the first colon only; the Base64 text from encode contains no
            // colon.
            String[] parts = currentReport.split(":", 2);
            if (parts.length != 2)
                break;
            currentReportKey = parts[0];
            if (reports.length() > 0) reports.append(",");
            reports.append(parts[1]);
        }
        if (erase) {
            editor.putString("lastPSRkey", null);
            editor.putString("firstPSRkey", null);
            editor.putInt("", 0);
        }
        editor.commit();
        // report is never assigned, so an empty chain returns null.
        return reports.length() > 0
            ? reports.toString()
            : report;
    }
    /**
     * XORs each byte of the default-charset encoding with the repeating key, then Base64-encodes
     * without line breaks; decode undoes this.
     */
    private static String encode(String data) {
        byte[] input = data.getBytes();
        byte[] output = new byte[input.length];
        int i = 0;
        for (byte b : input) {
            Arrays.fill(output, i, i+1, (byte)xor(i,b));
            i++;
        }
        return android.util.Base64.encodeToString(output, android.util.Base64.NO_WRAP);
    }
    /**
     * Appends a report to the chain: the new entry stores the previous head key before a colon,
     * and lastPSRkey moves to the new entry so readStoredReports can walk back from the newest.
     * The new index is the number after the first seven characters of the previous key plus one;
     * if that does not parse, the chain restarts as if empty.
     */
    private static void storeReport(SharedPreferences prefs, String report) {
        SharedPreferences.Editor editor = prefs.edit();
        int storedCount = prefs.getInt("", 0);

        String newKey = "";
        String lastKey = prefs.getString("lastPSRkey", null);
        String lastKeyIdx = "";

        try {
            if (lastKey != null) {
                // Throws NumberFormatException for non-numeric text after the first seven
                // characters; the catch below then restarts the chain.
                int lastKeyIdxInt = Integer.parseInt(lastKey.substring(7));
                lastKeyIdx = "" + (lastKeyIdxInt + 1);
            }
        } catch (NumberFormatException e) {
            // couldn't parse value; fallback to null
            lastKeyIdx = "";
            lastKey = null;
        }
        if (lastKey == null) {
            editor.putString("firstPSRkey", "");
        } else {
            newKey = lastKeyIdx; // parsed ok
        }
        // each entry links back to the previous one: "<previous key>:<report>"
        editor.putString(newKey, lastKey + ":" + report);
        // The entry just written becomes the head for the next append and for readStoredReports.
        editor.putString("lastPSRkey", newKey);
        storedCount++;
        // After 45 entries, each further append drops the entry named by firstPSRkey and advances
        // firstPSRkey by one index, and the stored count is no longer updated, so the chain stays
        // bounded.
        if (storedCount > 45) {
            String firstKey = prefs.getString("firstPSRkey", null);
            if (firstKey != null) {
                int firstKeyIdxInt = Integer.parseInt(firstKey.substring(7));
                editor.remove(firstKey);
                editor.putString("firstPSRkey", "" + (firstKeyIdxInt + 1));
            }
        } else {
            editor.putInt("", storedCount);
        }
        editor.commit();
    }
    /**
     * Compresses the string's default-charset bytes. Closing a ByteArrayOutputStream has no
     * effect, so gos.close still writes the GZIP trailer into it before toByteArray reads the
     * buffer.
     */
    private static byte[] gzip(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gos = new GZIPOutputStream(out);
        gos.write(str.getBytes());
        out.close();
        gos.close();
        return out.toByteArray();
    }
	
	/**
	 * Stores the larger screen dimension followed directly by the smaller, so the value does not
	 * depend on orientation; e.g. 1080 by 1920 gives "19201080".
	 */
	private void addScreenSize(){
		VOSystemInfo sysInfo = VOSystemInfoRetriever.getSystemInfo(context);
		String screensize = new String(Math.max(sysInfo.screenWidth, sysInfo.screenHeight) + ""
				+ Math.min(sysInfo.screenWidth, sysInfo.screenHeight));
		infoValues.put("screen_size", screensize);
	}
    /**
     * Builds a Basic authorization token from the raw UUID and a SHA-256 digest of it, gzips the
     * payload and POSTs it. On 200 it records the send time in seconds, clears the failure count
     * and, if the decoded body is JSON with an integer "next", stores it as the new mean send
     * interval in days. Any exception, such as a null payload when no reports were read, is
     * swallowed.
     */
    private static void sendReports(SharedPreferences prefs, String payload) {
        try {
            String uuid = new String(android.util.Base64.decode(getOrCreateUuid(prefs), android.util.Base64.NO_WRAP));
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            byte[] input = digest.digest(uuid.getBytes());
            // Signum 1 reads the digest as an unsigned number, so it is never negative.
            BigInteger bigInt = new BigInteger(1, input);
            String hashtext = String.format("%0" + (input.length * 2) + "", bigInt);
            String token = android.util.Base64.encodeToString((uuid+":"+hashtext).getBytes(),
                    android.util.Base64.NO_WRAP);
            byte[] zipped = gzip(payload);

            Map<String,String> extraHeaders = new HashMap<String,String>();
            extraHeaders.put("Content-type", "text/plain");
            extraHeaders.put("Authorization", "Basic " + token);
            extraHeaders.put("Content-Encoding", "gzip");
            SharedPreferences.Editor editor = prefs.edit();
            VOUtils.HttpResponse resp = VOUtils.sendHTTPRequest(
                "https://telemetry.example/psrs/api",
                "POST",
                zipped,
                extraHeaders,
                false
            );
            if (resp != null && resp.statusCode == 200) {
                editor.putLong("lastSentPSR", System.currentTimeMillis()/1000);
                editor.putInt("sendFailures", 0);
                String strBody = decode(resp.body);
                try {
                    JSONObject jsonResp = new JSONObject(strBody);
                    editor.putInt("sendFreqMeanPSR", jsonResp.getInt("next"));
                } catch(JSONException e) {
                    /* do nothing */
                }
            } else {
                int statusCode = resp != null ? resp.statusCode : -1;
                // A missing response (-1) or a status outside 201–300 counts as a failure; 201–300
                // leaves the counter unchanged.
                if (statusCode <= 200 || statusCode > 300) {
                    int failures = prefs.getInt("sendFailures", 0) + 1;
                    editor.putInt("sendFailures", failures);
                    if (failures > 4) {
                        editor.putInt("sendFreqMeanPSR", -1);
                    }
                }
            }
            // All edits for this outcome are written together, asynchronously.
            editor.apply();
        } catch(Exception e) {
            //caught and discarded
        }
    }

	/**
	 * Checks Ethernet, then Wi-Fi, then mobile, and passes only the first connected one to
	 * newValue, which merges it with the recorded type. If none is connected, the recorded type
	 * stays as is.
	 */
	private void updateNetworkType() {

		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo =cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo ethernetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        if (ethernetInfo != null && ethernetInfo.isAvailable() && ethernetInfo.isConnected()) {

            newValue( NETWORK_TYPE, NETWORK_TYPE_ETHERNET );
        } else if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {

            newValue( NETWORK_TYPE, NETWORK_TYPE_WIFI );
		}else if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) {

			newValue( NETWORK_TYPE, NETWORK_TYPE_CELLULAR);
		}
	}

	/**
	 * Folds time elapsed since the last checkpoint into the totals without ending the session or
	 * the rebuffering episode. The start stamps move to now so the same interval is not counted
	 * twice. The average rebuffering is whole seconds divided by the count; e.g. 7500 ms over 2
	 * rebuffers gives 7 / 2 = 3.
	 */
	private void updateDurations() {

		synchronized ( sessionActive ) {

			if ( sessionActive.booleanValue() ) {

				long nowms = System.currentTimeMillis();
				long delta = (nowms - sessionStartTime);

				sessionStartTime = System.currentTimeMillis();

				sessionDurationMs += delta;
				values.put( SESSION_DURATION, (int)(sessionDurationMs / 1000L) );
			}
		}

		synchronized ( rebuffering ) {

			if ( rebuffering.booleanValue() ) {

				rebufferingTimeMs += (System.currentTimeMillis() - rebufferStartTime);
				rebufferStartTime = System.currentTimeMillis();

				// average rebuffering: integer division : total rebuffering time (in SECONDS) / rebuffering count
				values.put( AVERAGE_TIME_IN_REBUFFERING, (int)(rebufferingTimeMs/1000) / rebufferingCount.intValue() );

			}
		}
	}

    /**
     * Device Information map Getter
     * @return returns the device information map.
     */
    final Map<String, Object> getInfoValues(){

        // Refreshes the duration metrics in values as a side effect; the returned map is the
        // internal field itself.
        updateDurations();
        return infoValues;
    }
	
    /**
     * Runs on a new thread and does nothing when the stored interval is negative. Otherwise it
     * puts both maps into JSON, stores the entry encoded in the chain, and sends the whole chain
     * once the time since the last successful send exceeds a random back-off. The back-off is
     * normal with the mean interval in days and a standard deviation of sqrt(mean / 3) using
     * integer division; for the default 15, sigma is sqrt(5) ≈ 2.24 days.
     */
    void submitReport() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences prefs = context.getSharedPreferences("VOPlayerPSRPrefs", Context.MODE_PRIVATE);
                    int sendFreqMeanPSR = prefs.getInt("sendFreqMeanPSR", 15); // default send frequency to 15 days
                    if (sendFreqMeanPSR < 0)
                        return; // sending is disabled

                    String uuid = getOrCreateUuid(prefs);

                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("", uuid);
                        payload.put("TIMESTAMP", System.currentTimeMillis()/1000L);
                        payload.put("NETWORK_TYPE", values.get(NETWORK_TYPE));
                        payload.put("AVERAGE_BANDWIDTH", values.get(AVERAGE_BANDWIDTH));
                        payload.put("AVERAGE_BITRATE", values.get(AVERAGE_BITRATE));
                        payload.put("SESSION_TYPE", values.get(SESSION_TYPE));
                        payload.put("SESSION_DURATION", values.get(SESSION_DURATION));
                        payload.put("CONTENT_DURATION", values.get(CONTENT_DURATION));
                        payload.put("NB_ALTERNATE_SWITCH_UP", values.get(NB_ALTERNATE_SWITCH_UP));
                        payload.put("NB_ALTERNATE_SWITCH_DN", values.get(NB_ALTERNATE_SWITCH_DN));
                        payload.put("REBUFFERING_COUNT", values.get(REBUFFERING_COUNT));
                        payload.put("AVERAGE_TIME_IN_REBUFFERING", values.get(AVERAGE_TIME_IN_REBUFFERING));
                        payload.put("ROOTED_DEVICE", values.get(ROOTED_DEVICE));
                        payload.put("TERMINATED_CODE", infoValues.get("terminated_code"));
                        payload.put("DECODER_TYPE", infoValues.get("decoder_type"));
                        payload.put("ANDROID_VERSION", infoValues.get("android_version"));
                        payload.put("CHIPSET", infoValues.get("chipset"));
                        payload.put("SCREEN_SIZE", infoValues.get("screen_size"));
                        payload.put("DEVICE_MODEL", infoValues.get("device_model"));
                        payload.put("VIDEOSHIELD_STATUS", infoValues.get("videoShield"));
                        payload.put("PLAYER_RESETED_FOR_ZAPPING", infoValues.get("player_reseted_for_zapping"));
                        payload.put("DEMO_LICENSE_DETECTED", infoValues.get("demo_license_detected"));
                        payload.put("DEBUG_NATIVE_SDK", infoValues.get("debug_native_sdk"));
                        payload.put("LAST_PSR_SENT", prefs.getLong("lastSentPSR", System.currentTimeMillis()));
                    } catch (JSONException e) {
                        // ignored
                    }

                    // The entry is stored before the send decision, so it waits in the chain for a
                    // later upload when the back-off has not elapsed.
                    storeReport(prefs, encode(payload.toString()));

                    // Here we prepare for sending.
                    long lastPSRsentSecs = prefs.getLong("lastSentPSR", System.currentTimeMillis()/1000L);
                    double sigma = Math.sqrt((double)(sendFreqMeanPSR / 3)); // standard deviation: square root of a third of the mean
                    Random rnd = new Random();

                    // Converts the drawn days to seconds; e.g. a draw of 14.0 gives 1,209,600 s.
                    long backOff = (long) ((rnd.nextGaussian() * sigma + sendFreqMeanPSR) * 24.0 * 3600.0);
                    // Compares whole seconds since the epoch; the chain is read only when this
                    // test passes.
                    if (System.currentTimeMillis()/1000L > lastPSRsentSecs + backOff) {
                        // The chain is erased as it is read, before the upload result is known.
                        String reports = readStoredReports(prefs, true /* erase */);
                        sendReports(prefs, reports);
                    }
                }
            }).start();
        } catch (Exception e) {
            /* do nothing on exception */
        }
    }

	/**
	 * Builds a compact text summary of both maps after refreshing durations, with a line break
	 * before the root flag.
	 */
	protected String toReportString(){
		
		updateDurations();
		
		StringBuffer sb = new StringBuffer();

		sb.append("");
		sb.append("," 	+ values.get( NETWORK_TYPE ));
        sb.append("," 	+ values.get( SESSION_TYPE ));
		sb.append("" 	+ values.get( AVERAGE_BANDWIDTH ));
		sb.append("" 	+ values.get( AVERAGE_BITRATE ));
		sb.append("" 	+ values.get( SESSION_DURATION ));
		sb.append("" 	+ values.get( CONTENT_DURATION ));
		sb.append(""	+ values.get( NB_ALTERNATE_SWITCH_UP ));
		sb.append("" 	+ values.get( NB_ALTERNATE_SWITCH_DN ));
		sb.append(",nbRebuf" 	+ values.get( REBUFFERING_COUNT ));
		sb.append(",avgBufDur:" 	+ values.get( AVERAGE_TIME_IN_REBUFFERING ) + "s");
		sb.append("\nroot:" 	+ values.get( ROOTED_DEVICE ));
		sb.append(",api:" 	+ infoValues.get( "android_version" ));
		sb.append(",chips:" 	+ infoValues.get( "chipset" ));
		sb.append("" +infoValues.get( "screen_size" ));
		sb.append(",mod:" + infoValues.get("device_model"));

		return sb.toString();		
	}

	/**
	 * Only refreshes the duration values in values.
	 */
	void displayCurrentData(){
		
		updateDurations();
	}
	
	/**
	 * Seeds every metric key with Unknown or zero, and the device map with build properties and
	 * defaults. This gives the casts in newValue stored values of the expected types.
	 * addScreenSize runs last because it needs context.
	 */
	VOPlaybackSessionReport( Context context ) {
		
		this.context = context;
		
		values = new HashMap< String, Object >();

		values.put( NETWORK_TYPE, UNKNOWN_SVALUE );
		values.put( AVERAGE_BANDWIDTH, new Integer( 0 ) );
		values.put( AVERAGE_BITRATE, new Integer( 0 ) );
		
		values.put( NB_ALTERNATE_SWITCH_UP, new Integer( 0 ) );
		values.put( NB_ALTERNATE_SWITCH_DN, new Integer( 0 ) );

		values.put( SESSION_TYPE, UNKNOWN_SVALUE );
		values.put( SESSION_DURATION, new Integer( 0 ) );
		values.put( CONTENT_DURATION, new Integer( 0 ) );
		
		values.put( ROOTED_DEVICE, new Integer( 0 ) );
		
		values.put( REBUFFERING_COUNT, new Integer( 0 ) );
		values.put( AVERAGE_TIME_IN_REBUFFERING, new Integer( 0 ) );

        //Device Information map
		infoValues = new HashMap< String, Object>();
		infoValues.put( "decoder_type", UNKNOWN_SVALUE );
		infoValues.put( "terminated_code","");
		//read from the device info
		infoValues.put( "android_version",Build.VERSION.RELEASE);
		infoValues.put( "chipset",Build.HARDWARE);
		infoValues.put( "device_model",Build.MODEL);
        infoValues.put( "videoShield",UNKNOWN_SVALUE);
        infoValues.put( "player_reseted_for_zapping" , Boolean.valueOf(false) );
        infoValues.put( "demo_license_detected" , Boolean.valueOf(false) );
        infoValues.put( "debug_native_sdk" , Boolean.valueOf(false) );
		addScreenSize();
	}

	/**
	 * Refreshes durations first so time-based metrics are current.
	 */
	public final Object getValue( String key ) {

		updateDurations();

		return values.get( key );
	}

	/**
	 * Returns the internal map itself after refreshing durations, so callers see later updates.
	 */
	public final Map< String, Object > getValues() {
		
		updateDurations();

		return values;
	}

	/**
	 * Handles one player event or metric by key and returns true for a recognized key, false
	 * otherwise. Values are cast to the type each key expects (String, Integer or Boolean), so a
	 * value of another type throws ClassCastException.
	 */
	boolean newValue( String key, Object value ){
		
		if( key.equals( NETWORK_TYPE ) ){
			
			if( ((String)values.get( NETWORK_TYPE )).equalsIgnoreCase( NETWORK_TYPE_OFFLINE ) ){
				
				// do nothing
			}else if( (((String)values.get( NETWORK_TYPE )).equalsIgnoreCase( UNKNOWN_SVALUE )	
							|| ((String)value).equalsIgnoreCase( UNKNOWN_SVALUE )	)
						|| ((String)values.get( NETWORK_TYPE )).equalsIgnoreCase( (String)value ) ){

				// A recorded Unknown is replaced, an incoming Unknown overwrites the recorded
				// type, and the same type is simply stored again.
				values.put( NETWORK_TYPE, value );
			}else{

				// Two different known types, e.g. WIFI then CELLULAR, give MIXED; later known
				// types differ from MIXED, so it stays until Unknown arrives.
				values.put( NETWORK_TYPE, NETWORK_TYPE_MIXED );
			}

			return true;
		}else if( key.equals( CONTENT_DURATION ) ){

			values.put( CONTENT_DURATION, (Integer)value );

			return true;
		}else if( key.equals( ROOTED_DEVICE ) ){

			values.put( ROOTED_DEVICE, (Integer)value );

			return true;
		}else if( key.equals("bandwidth" )){
			
			if( bandwidthCountdown == 0 ){

				bandwidthSamples++;
				// A sample of 2,500,000 adds 2500; the average is the integer quotient of sum and
				// count.
				bandwidthSum += ((Integer)value).intValue()/1000;

				Integer avgValue = bandwidthSum / bandwidthSamples;

				values.put( AVERAGE_BANDWIDTH, avgValue );
				
				if(  lastAltBitrate > 0 ){

					bitrateSamples++;
					// Bitrate is averaged on sampled bandwidth reports using the rendition current
					// at that moment, so it is sampled over time rather than per switch.
					bitrateSum += ((Integer)lastAltBitrate/1000);

					avgValue = bitrateSum / bitrateSamples;

					values.put( AVERAGE_BITRATE, avgValue );
				}
				
				// The decrement below runs right after, so the next nine reports are skipped.
				bandwidthCountdown = 10;
				
				if( networkCheckCountdown == 0){
					
					updateNetworkType();
					networkCheckCountdown = 12;
				}
				
				networkCheckCountdown--;
			}
			
			bandwidthCountdown--;

			return true;
		}else if( key.equals( SESSION_TYPE ) ){

			// Once EVENT is recorded, later session types are ignored.
			if( (values.get( key )).equals( SESSION_TYPE_EVENT ) ){

				// event session type cannot be changed
			}else{

				values.put( key, (String)value );
			}

			return true;
		}else if( key.equals( NB_ALTERNATE_SWITCH_UP) || key.equals( NB_ALTERNATE_SWITCH_DN ) ){

			// The passed value is ignored; the stored counter is incremented by one.
			value = (Integer)values.get( key ) + 1;

			values.put( key, value );

			return true;
		}else if( key.equals( "new_buffering" )) {
			
			synchronized ( rebuffering ) {
	
				// A second new_buffering during an episode is ignored, so one stall counts once.
				if ( !rebuffering.booleanValue() ) {
	
					rebufferingCount++;
					rebuffering = true;
					rebufferStartTime = System.currentTimeMillis();
	
					values.put( REBUFFERING_COUNT, rebufferingCount );
				}
			}
			
			return true;
			
		}else if( key.equals( "end_buffering" )) {
			
            synchronized ( rebuffering ) {

                // end_buffering without an open episode does nothing.
                if ( rebuffering.booleanValue() ) {

                    rebuffering = false;

                    rebufferingTimeMs += (int)(System.currentTimeMillis() - rebufferStartTime);
                    // average rebuffering: integer division : total rebuffering time (in SECONDS) / rebuffering count
                    values.put( AVERAGE_TIME_IN_REBUFFERING, (int)(rebufferingTimeMs/1000) / rebufferingCount.intValue() );

                }
            }
			
			return true;
			
		}else if( key.equals( "new_alt_bitrate" )) {
			
			// The first bitrate only sets the baseline, and an equal bitrate counts as neither up
			// nor down.
			final int bitrate = (Integer)value;
			if( lastAltBitrate > 0 ){

				if( bitrate > lastAltBitrate  ){

					newValue( NB_ALTERNATE_SWITCH_UP, null );

				}else if( bitrate < lastAltBitrate ){

					newValue( NB_ALTERNATE_SWITCH_DN, null );
				}
			}
			
			lastAltBitrate = bitrate;
			
			return true;

        }else if( key.equals( "decoder_type" )) {

                // These device-map keys are stored as given, cast to String or Boolean, with no
                // merging.
                infoValues.put( "decoder_type", (String)value );

                return true;
            }else if( key.equals( "terminated_code")){
                 infoValues.put( "terminated_code", (String)value );
                 return true;
            }else if( key.equals( "videoShield")){
            	infoValues.put( "videoShield", (String)value );
            	return true;
        }else if( key.equals( "player_reseted_for_zapping")){
            infoValues.put( "player_reseted_for_zapping", (Boolean)value );
            return true;
        }else if( key.equals( "demo_license_detected")){
            infoValues.put( "demo_license_detected", (Boolean)value );
            return true;
        }else if( key.equals( "debug_native_sdk")){
            infoValues.put( "debug_native_sdk", (Boolean)value );
            return true;
        }
		
		return false;
	}

	/**
	 * Adds the time since the last start or checkpoint to the session total and stops the clock; a
	 * call while paused does nothing.
	 */
	void pauseSession(){

		synchronized ( sessionActive ) {

			if ( sessionActive.booleanValue() ) {

				long nowms = System.currentTimeMillis();
				long delta = (nowms - sessionStartTime);

				sessionDurationMs += delta;
				values.put( SESSION_DURATION, (int)(sessionDurationMs / 1000L) );

				sessionActive = false;
			}
		}
	}


	/**
	 * Refreshes the network type and starts timing; a call while already active keeps the existing
	 * start time.
	 */
	void startSession(){

		synchronized ( sessionActive ) {

			if ( !sessionActive.booleanValue() ) {
				
				updateNetworkType();
				
				sessionStartTime = System.currentTimeMillis();
				sessionActive    = true;
			}
		}
	}
	
	


    /**
     * Lists only the reported metrics and does not refresh durations first, so session and
     * rebuffering values may lag until a getter runs.
     */
    @Override
    public String toString(){

		StringBuffer sb = new StringBuffer();

		sb.append("");
		sb.append("NETWORK_TYPE = " 	+ values.get( NETWORK_TYPE ));
		sb.append(", AVERAGE_BANDWIDTH = " 	+ values.get( AVERAGE_BANDWIDTH ));
		sb.append(", AVERAGE_BITRATE = " 	+ values.get( AVERAGE_BITRATE ));
        sb.append(", SESSION_TYPE = " 	+ values.get( SESSION_TYPE ));
		sb.append(", SESSION_DURATION = " 	+ values.get( SESSION_DURATION ));
		sb.append(", CONTENT_DURATION = " 	+ values.get( CONTENT_DURATION ));
		sb.append(", NB_ALTERNATE_SWITCH_UP = "	+ values.get( NB_ALTERNATE_SWITCH_UP ));
		sb.append(", NB_ALTERNATE_SWITCH_DN = " 	+ values.get( NB_ALTERNATE_SWITCH_DN ));
		sb.append(", REBUFFERING_COUNT = " 	+ values.get( REBUFFERING_COUNT ));
		sb.append(", AVERAGE_TIME_IN_REBUFFERING = " 	+ values.get( AVERAGE_TIME_IN_REBUFFERING ));
		sb.append(", ROOTED_DEVICE = " 	+ values.get( ROOTED_DEVICE ));
		
		return sb.toString();
	}

	/**
	 * Like toString, but also lists the device-map entries with an "int -" prefix; durations are
	 * not refreshed here either.
	 */
	protected String toStringWithInternalValues(){

		StringBuffer sb = new StringBuffer();

		sb.append("");
		sb.append("NETWORK_TYPE = " 	+ values.get( NETWORK_TYPE ));
		sb.append(", AVERAGE_BANDWIDTH = " 	+ values.get( AVERAGE_BANDWIDTH ));
		sb.append(", AVERAGE_BITRATE = " 	+ values.get( AVERAGE_BITRATE ));
        sb.append(", SESSION_TYPE = " 	+ values.get( SESSION_TYPE ));
		sb.append(", SESSION_DURATION = " 	+ values.get( SESSION_DURATION ));
		sb.append(", CONTENT_DURATION = " 	+ values.get( CONTENT_DURATION ));
		sb.append(", NB_ALTERNATE_SWITCH_UP = "	+ values.get( NB_ALTERNATE_SWITCH_UP ));
		sb.append(", NB_ALTERNATE_SWITCH_DN = " 	+ values.get( NB_ALTERNATE_SWITCH_DN ));
		sb.append(", REBUFFERING_COUNT = " 	+ values.get( REBUFFERING_COUNT ));
		sb.append(", AVERAGE_TIME_IN_REBUFFERING = " 	+ values.get( AVERAGE_TIME_IN_REBUFFERING ));
		sb.append(", ROOTED_DEVICE = " 	+ values.get( ROOTED_DEVICE ));
		sb.append(", int - TERMINATED_CODE = " 	+ infoValues.get( "terminated_code" ));
		sb.append(", int - DECODER_TYPE = " 	+ infoValues.get( "decoder_type" ));
		sb.append(", int - ANDROID_VERSION = " 	+ infoValues.get( "android_version" ));
		sb.append(", int - CHIPSET = " 	+ infoValues.get( "chipset" ));
		sb.append(", int - SCREEN_SIZE = " 	+ infoValues.get( "screen_size" ));
		sb.append(", int - DEVICE_MODEL = " 	+ infoValues.get( "device_model" ));
        sb.append(", int - VIDEOSHIELD_STATUS = " 	+ infoValues.get( "videoShield" ));
        sb.append(", int - PLAYER_RESETED_FOR_ZAPPING = " 	+ infoValues.get( "player_reseted_for_zapping" ));
        sb.append(", int - DEMO_LICENSE_DETECTED = " 	+ infoValues.get( "demo_license_detected" ));
        sb.append(", int - DEBUG_NATIVE_SDK = " 	+ infoValues.get( "debug_native_sdk" ));
		
		return sb.toString();
	}
	
}

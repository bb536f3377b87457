/*
 * Fetches the current time from an HTTP source and stores it together with the
 * SystemClock.elapsedRealtime() reading taken when it arrived. Later code can then advance that
 * time without asking the source again. checkSource replaces the pair only after a 200 response
 * that yields a positive time. A failure, a timeout or a result of zero or less leaves the
 * previous pair untouched.
 */
package com.bitmovin.player.livesync;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

/**
 * Wall-clock time read from a time source over HTTP: a body of epoch seconds (e.g. "1700000000.5"),
 * an ISO-8601 instant, or else the response's Date header.
 */
public class Clock {
    private volatile long time;
    private volatile long elapsedTime;

    /**
     * Asks the source for the time; false when it does not answer within timeoutMs or answers
     * with no time.
     */
    public boolean checkSource(String source, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Taken after the headers have arrived and before the body is read, so the time spent
            // reading is not added to the gap.
            long received = SystemClock.elapsedRealtime();
            String body;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                body = reader.readLine();
            }
            // Only the first line of the body is used. A missing body counts as empty and falls
            // through to the Date header, which is 0 when absent and then rejected below.
            long sourceTime = parse(body == null ? "" : body.trim(), connection.getDate());
            if (sourceTime <= 0L) {
                return false;
            }
            time = sourceTime;
            elapsedTime = received;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long parse(String body, long dateHeader) {
        try {
            // Converts seconds to milliseconds and rounds: "1700000000.5" gives 1700000000500.
            return Math.round(Double.parseDouble(body) * 1000.0);
        } catch (NumberFormatException notSeconds) {
            try {
                return Instant.parse(body).toEpochMilli();
            } catch (RuntimeException notIso) {
                return dateHeader;
            }
        }
    }

    /** Source time in ms at {@link #getElapsedTime()}, 0 until a source answered. */
    public long getTime() {
        return time;
    }

    /** SystemClock.elapsedRealtime() when the source answered. */
    public long getElapsedTime() {
        return elapsedTime;
    }
}

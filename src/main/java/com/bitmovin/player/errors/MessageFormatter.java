/*
 * Joins the details with commas: code 1000 with details "a" and "b" gives "Error 1000: a, b", and
 * null or empty details give "Error 1000".
 */
package com.bitmovin.player.errors;

import android.content.Context;
import android.text.TextUtils;

/**
 * Builds the message of an error or warning from its code and details.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String format(Context context, int code, String[] details) {
        if (details == null || details.length == 0) {
            return "Error " + code;
        }
        return "Error " + code + ": " + TextUtils.join(", ", details);
    }
}

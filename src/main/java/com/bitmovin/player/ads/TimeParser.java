/*
 * Converts an ad position string into seconds: "pre" is 0, "post" is maxTime, "N%" is that share
 * of maxTime, and an "h:m:s"-style clock value is summed from its parts. Null or any text not
 * matching the pattern yields 0.
 */
package com.bitmovin.player.ads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TimeParser {
    private static final Logger logger = LoggerFactory.getLogger(TimeParser.class);

    private TimeParser() { }

    /**
     * The index counts parts from the rightmost one; the pattern allows at most three
     * colon-separated parts, so the days entry is never reached.
     */
    private static final  int[] SECONDS_PER_UNIT = new int[]{
            1,      // seconds
            60,     // minutes = 60 seconds
            3600,   // hours = 60 minutes = 3600 seconds
            86400,  // days = 24 hours = 86400 seconds
    };

    public static double parseTime(String time, double maxTime) {
        if (time == null) {
            logger.debug("the text was null and was converted to 0");
            return 0.0D;
        }

        Pattern regex = Pattern.compile("pre|post|[0-9]+%|([0-9]+:)?([0-9]+:)?[0-9]+(\\.[0-9]+)?",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(time);
        // matches() requires the whole string to fit, so "10s" or " 10" fall back to 0.
        if (!matcher.matches()) {
            logger.debug("the format of the text is not supported for convertion to a time. return 0");
            return 0.0D;
        }

        // Case-insensitive, matching the pattern flag, so "POST" also returns maxTime.
        if (time.equalsIgnoreCase("post")) {
            return maxTime;
        } else if (time.equalsIgnoreCase("pre")) {
            return 0.0D;
        } else if (time.endsWith("%")) {
            double offset = Double.parseDouble(time.substring(0, time.length() - 1));
            // For example, "25%" with a maxTime of 200 gives 50.
            return maxTime * (offset / 100.0D);
        } else {
            double seconds = 0.0D;
            String[] timeTokens = time.split(":");

            for (int i = 0; i < timeTokens.length; ++i) {
                // For example, "1:02:03.5" splits into three parts, giving 3.5 * 1 + 2 * 60 + 1 *
                // 3600 = 3723.5.
                seconds += Double.parseDouble(timeTokens[timeTokens.length - 1 - i]) * SECONDS_PER_UNIT[i];
            }

            return seconds;
        }
    }
}

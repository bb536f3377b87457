// Stand-in for the VO player's native engine, its part in VOCrashReporter: the enabled state, the event log and the pending report.
package voengine;

import android.content.Context;
import android.util.Base64;

import com.telvanex.voplayer.VOCrashReporter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(VOCrashReporter.class)
public class ShadowVOCrashReporter {
    private static final String SEPARATOR = "\n----------------\n";
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static boolean enabled;

    /** Crash reporting switched on or off by the reporter. */
    @Implementation
    protected static void RDFCMzQ4ODc0ODJFNDFGRkFCNjVDQ0RERTAxRjMxOEM(Boolean enable) {
        enabled = enable;
    }

    /** An event, kept for the next report while enabled. */
    @Implementation
    protected static void MTYyNTUyRDg3REU1NDEyMkFDMzdBNTdBQjJGQURCMTQ(String eventInfo) {
        if (enabled) {
            events.add(eventInfo);
        }
    }

    /**
     * A crash: written as the pending report the reporter reads back from its files (crash time, exception,
     * stack trace and events, one entry each between separator lines). The events go in Base64 without the
     * engine's XOR mask, whose key the stand-in does not hold.
     */
    @Implementation
    protected static void NUU0NDU1M0I1RDA0NDlDMTg3RDkxODYzOThFMjA2RUY(String exceptionClass, String stackTrace) {
        if (!enabled) {
            return;
        }
        Context context = ReflectionHelpers.getStaticField(VOCrashReporter.class, "context");
        String report = "Crash time : " + System.currentTimeMillis() / 1000 + SEPARATOR + exceptionClass + SEPARATOR
                + stackTrace + SEPARATOR + "Events : \n"
                + Base64.encodeToString(String.join("\n", events).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        try (OutputStream out = context.openFileOutput(VOCrashReporter.getCrashReportFilename(), Context.MODE_PRIVATE)) {
            out.write(report.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // no report is kept, as on a device whose storage fails
        }
    }
}

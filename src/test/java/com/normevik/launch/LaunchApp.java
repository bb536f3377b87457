/*
 * Entry point that runs FirstScreen through JUnitCore. An optional first argument overrides the
 * start activity through the launch.activity property. Each failure goes to stderr with its trace,
 * and the process exits with 0 only when the run succeeded.
 */
package com.normevik.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Plain main() that starts the app under Robolectric (its host here), outside surefire:
 * it runs {@link FirstScreen} with JUnitCore (backend stand-in, splash, each screen the app goes to).
 *
 *   mvn -q test-compile exec:exec@launch
 *   mvn -q test-compile exec:exec@launch -Dlaunch.activity=com.normevik.activities.LoginActivity
 */
public final class LaunchApp {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.activity", args[0]);
        }
        Result result = new JUnitCore().run(FirstScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

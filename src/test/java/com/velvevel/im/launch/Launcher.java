/*
 * Runs LaunchApp through JUnit from a main method, prints each failure's stack trace, and exits
 * with 0 on success or 1 otherwise.
 */
package com.velvevel.im.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app in its host (Robolectric) through LaunchApp. */
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.torlaro.dev;

import com.torlaro.backend.BackendServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app without a device: the backend stand-in on 127.0.0.1 (its default port, which
 * Constant.BASE_URL_DEBUG points at), then {@link LaunchScreen} under Robolectric through JUnitCore.
 * mvn -q -DskipTests test-compile exec:java   (exec-maven-plugin default-cli config in pom.xml)
 */
public final class Launch {
    private Launch() {}

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        System.out.println("backend stand-in: " + server.baseUrl());
        Result result = new JUnitCore().run(LaunchScreen.class);
        server.stop();
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "launch ok (" + result.getRunTime() + " ms)" : "launch FAILED");
        // Robolectric leaves non-daemon threads behind; exec:java would wait for them forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.jalrodex.tpo.testing;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server stand-in on a data folder, and waiting for work that answers on the main thread. */
public final class StandIn {

    public static final String SAMPLE_DATA = "stubs/server/data";

    private StandIn() {
    }

    /**
     * Serves the given data folder (relative to the project root) and forgets earlier requests. While another
     * test run holds port 80, it waits for it (up to two minutes).
     */
    public static void serve(String folder) {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                StandInServer.start(new File(folder));
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw new AssertionError("port 80 stays taken", e);
                sleep(500);
            } catch (Exception e) {
                throw new AssertionError("server stand-in did not start", e);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets background threads work) until the condition holds; fails after 30 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            sleep(20);
        }
    }

    /** Moves the main looper's clock on, running what was posted for that time. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The requests the server has seen whose path starts with the given prefix. */
    public static List<StandInServer.Request> requests(String host, String pathPrefix) {
        List<StandInServer.Request> all = StandInServer.requests();
        all.removeIf(r -> !r.host.equals(host) || !r.path.startsWith(pathPrefix));
        return all;
    }
}

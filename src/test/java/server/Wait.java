/*
 * Robolectric runs posted tasks only when the test idles the main looper, so until alternates
 * idling with short sleeps while the OkHttp client's threads do the network work. Each
 * StubServer.received entry holds a URL, a space and the request body; received matches on the URL
 * part alone. settle is meant for @After, reportedOnce for click tests, and offline for error
 * paths that need a failing connection.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.velvarix.core.AdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until a condition holds; reads what the stub server received. */
public final class Wait {

    public static void until(BooleanSupplier condition) {
        // The limit is 10 seconds; the timeout message lists every request the stub server got, to
        // show how far the test came.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the stub server received " + StubServer.received);
            }
            // Idling runs the callbacks that replies have posted, and the sleep gives network
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs tasks queued with the callback that met the condition, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ends a test: waits for the ad requests still under way, so that no reply lands in the next
     * test's app, and drops Glide, whose image loads would otherwise outlive this test's looper.
     */
    public static void settle() {
        // Both running and queued calls on the shared client are counted; a queued call would
        // still reply later.
        until(() -> AdUtils.client.dispatcher().runningCallsCount() + AdUtils.client.dispatcher().queuedCallsCount() == 0);
        Glide.tearDown();
    }

    /** The bodies of the requests whose URL contains the given text. */
    public static List<String> received(String url) {
        List<String> bodies = new ArrayList<>();
        for (String request : StubServer.received) {
            // The text is matched against the URL before the first space, so body content never
            // causes a match.
            if (request.substring(0, request.indexOf(' ')).contains(url)) {
                bodies.add(request.substring(request.indexOf(' ') + 1));
            }
        }
        return bodies;
    }

    /** Waits for the click report to the given URL, then checks that no second click report follows. */
    public static void reportedOnce(String url) throws InterruptedException {
        until(() -> !received(url).isEmpty());
        // The 300 ms pause gives a second report time to arrive; all sdk_click_log requests are
        // counted, not only those for this URL.
        Thread.sleep(300);
        assertEquals(1, received("sdk_click_log").size());
    }

    /** Runs the action with the network down: the proxy that every request takes refuses connections. */
    public static void offline(Runnable action) {
        String port = System.getProperty("http.proxyPort");
        String tlsPort = System.getProperty("https.proxyPort");
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        // Pooled connections are dropped so that requests cannot reuse one opened before the port
        // changed.
        AdUtils.client.connectionPool().evictAll();
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action still leaves the network usable for later
            // tests.
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", tlsPort);
        }
    }
}

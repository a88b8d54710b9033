/*
 * Boots GodbillingActivity the way Android does, with the stub server answering its network calls,
 * and prints what the server received. It waits for six launch reports, one for each normal step
 * from 100 to 150.
 */
import com.obmetra.fish.GodbillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;
import server.Wait;

/** Starts the game as Android does (create, start, resume) under Robolectric, with the stub server up. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Sends Robolectric's captured log output to standard output so the app's log lines show
        // up while it runs.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GodbillingActivity.class).create().start().resume();
        System.out.println("GodbillingActivity created, started and resumed");
        // Launch reports are posted in the background, so the test waits for all six before
        // printing.
        Wait.until(() -> Wait.received("/launchandroid").size() >= 6);
        System.out.println("The stub server received:");
        StubServer.received.forEach(System.out::println);
    }
}

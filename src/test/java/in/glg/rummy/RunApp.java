/*
 * Runs the app once against the stub servers with no assertions. The finally block closes the app
 * and stops the server even when the launch fails, so the fixed ports are free for the next run.
 */
package in.glg.rummy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the app here (README): the stand-in servers, then the app in Robolectric from its
 * launcher, printing each screen it reaches. Not one of the tests: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = WithServers.whenPortFree(StubServer::start);
        AppDriver app = new AppDriver();
        try {
            app.launch();
            AppDriver.waitFor("the app to settle", () -> true);
        } finally {
            app.close();
            server.stop();
        }
    }
}

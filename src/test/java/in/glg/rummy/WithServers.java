/*
 * Gives every test class one set of stub servers, bound before its first test and stopped after
 * its last, and shared through the static server field. Each test gets its own AppDriver, which is
 * closed after it.
 */
package in.glg.rummy;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Tests that run the app against the stand-in servers, started for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServers {

    protected static StubServer server;

    protected final AppDriver app = new AppDriver();

    @BeforeClass
    public static void startServer() throws Exception {
        server = whenPortFree(StubServer::start);
    }

    /** The ports are fixed: waits while another run on this machine holds them. */
    protected static <T> T whenPortFree(Callable<T> bind) throws Exception {
        // Retries the bind every 500 ms. On the 601st failure (i == 600, after 600 sleeps, about
        // five minutes) the last error is rethrown.
        for (int i = 0; ; i++) {
            try {
                return bind.call();
            } catch (IOException | UncheckedIOException e) {
                if (i == 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeApp() {
        app.close();
    }
}

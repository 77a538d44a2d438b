package in.glg.rummy;

import java.io.UncheckedIOException;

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
    public static void startServer() throws InterruptedException {
        // The ports are fixed: wait while another run on this machine holds them.
        for (int i = 0; ; i++) {
            try {
                server = StubServer.start();
                return;
            } catch (UncheckedIOException e) {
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

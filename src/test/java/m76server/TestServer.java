package m76server;

import java.io.IOException;

/**
 * The replacement server that the tests share: started once per JVM on a free port, with the
 * setting m76.server pointing the app at it. Robolectric leaves this package to the JVM's own class
 * loader, so the tests and the runner see the same server.
 */
public class TestServer {
    private static ReplacementServer server;

    public static synchronized ReplacementServer get() {
        if (server == null) {
            try {
                server = new ReplacementServer("stubs/server/data.json");
                System.setProperty("m76.server", "http://127.0.0.1:" + server.start(0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}

package org.normebex.server;

import java.io.IOException;

/** Starts one stand-in server for the test JVM, on a free port, with ConnectionsManager pointed at it. */
public class TestServer {
    private static StandInServer server;

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}

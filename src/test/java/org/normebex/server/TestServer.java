package org.normebex.server;

import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TlStream;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Starts one stand-in server for the test JVM (for each of Robolectric's sandboxes), on a free port,
 * with ConnectionsManager pointed at it. Each test is a new phone, connected to its sandbox's server:
 * its account slots are signed in to nobody until it signs in.
 */
public class TestServer {
    private static StandInServer server;
    private static Object application;

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            ConnectionsManager.setServerAddress("127.0.0.1", server.getPort());
            for (int slot = 0; slot < UserConfig.MAX_ACCOUNT_COUNT; slot++) {
                server.state.bind(slot, null);
            }
        }
        return server;
    }

    /**
     * Sends a request as another phone signed in on the account slot would (not this client's slot),
     * through the server's own handlers; returns the reply, or the RpcError.
     */
    public static TlObject send(int slot, TlObject request) {
        TlStream frame = new TlStream();
        frame.writeInt32(slot);
        frame.writeInt32(0);
        frame.writeInt32(0);
        request.writeParams(frame);
        TlStream reply = new TlStream(get().answer(frame.toByteArray()));
        reply.readInt32(true);
        reply.readInt32(true);
        int constructor = reply.readInt32(true);
        if (constructor == TLRPC.RpcError.constructorId) {
            TLRPC.RpcError error = new TLRPC.RpcError();
            error.readParams(reply, true);
            return error;
        }
        return request.readResponse(reply, constructor, true);
    }
}

package org.normebex.server;

import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TlStream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in messenger server: a plain in-process TCP server for tests and the start command,
 * not the real service. It reads the frames that ConnectionsManager sends, decodes each request
 * with the project's own TL classes and answers from a small in-memory state (ServerState), so
 * what one request sets is what a later request reads back.
 *
 * Adding a handler: one call of on(RequestClass.class, call -> reply) in a register method
 * (see BasicHandlers); the handler reads the request's fields from call.in after the constructor
 * id and returns the reply object, or throws call.error(code, text).
 */
public class StandInServer {

    /** Answers one request: returns the reply, or writes it to call.out and returns null. */
    public interface Handler {
        TlObject handle(Call call) throws Failure;
    }

    /** An error answer: sent to the client as an RpcError. */
    public static class Failure extends Exception {
        public final int code;
        public final String text;

        public Failure(int code, String text) {
            super(text);
            this.code = code;
            this.text = text;
        }
    }

    /** One request as the handler sees it. */
    public static class Call {
        /** The client's account slot that sent the request, and the account it is signed in to. */
        public final int slot;
        public final int account;
        public final int flags;
        public final int constructor;
        public final TlStream in;
        public final TlStream out = new TlStream();
        public final ServerState state;

        Call(int slot, int flags, int constructor, TlStream in, ServerState state) {
            this.slot = slot;
            this.account = state.account(slot);
            this.flags = flags;
            this.constructor = constructor;
            this.in = in;
            this.state = state;
        }

        public Failure error(int code, String text) {
            return new Failure(code, text);
        }

        /** The request read by its own readParams (for request classes that have one). */
        public <T extends TlObject> T read(Class<T> requestClass) {
            try {
                T request = requestClass.getDeclaredConstructor().newInstance();
                request.readParams(in, true);
                return request;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public final ServerState state = new ServerState();
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private ServerSocket serverSocket;

    public StandInServer() {
        BasicHandlers.register(this);
        MiscHandlers.register(this);
        AccountHandlers.register(this);
        GroupCallHandlers.register(this);
        WalletHandlers.register(this);
        MiniProgramHandlers.register(this);
        StickerHandlers.register(this);
        ChatHandlers.register(this);
        ChannelHandlers.register(this);
        LoginHandlers.register(this);
        SettingsHandlers.register(this);
        GroupHandlers.register(this);
        RedPacketHandlers.register(this);
        FileHandlers.register(this);
        AdHandlers.register(this);
        CallHandlers.register(this);
        MomentHandlers.register(this);
    }

    /** Registers the handler of a request whose class carries no int constructor id. */
    public void on(int constructor, Handler handler) {
        handlers.put(constructor, handler);
    }

    /** Registers the handler of one request class (by its constructor id). */
    public void on(Class<? extends TlObject> requestClass, Handler handler) {
        Integer id = TLRPC.constructorOf(requestClass);
        if (id == null) {
            throw new IllegalArgumentException(requestClass + " has no constructor id");
        }
        handlers.put(id, handler);
    }

    /** Starts a server on a free port of 127.0.0.1 and points ConnectionsManager's setting at it. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(server::acceptLoop, "StandInServer");
        acceptor.setDaemon(true);
        acceptor.start();
        ConnectionsManager.setServerAddress("127.0.0.1", server.getPort());
        WebServer.start(server.state);
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread t = new Thread(() -> serve(client), "StandInServer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            OutputStream out = s.getOutputStream();
            byte[] frame;
            while ((frame = ConnectionsManager.readFrame(s.getInputStream())) != null) {
                state.connections.put(out, new TlStream(frame).readInt32(true));
                byte[] reply = answer(frame);
                synchronized (out) {
                    ConnectionsManager.writeFrame(out, reply);
                }
            }
        } catch (IOException ignore) {
        }
    }

    /** Decodes one request frame and builds the reply frame. */
    byte[] answer(byte[] frame) {
        TlStream in = new TlStream(frame);
        int account = in.readInt32(true);
        int requestId = in.readInt32(true);
        int flags = in.readInt32(true);
        int constructor = in.readInt32(true);
        TlStream reply = new TlStream();
        reply.writeInt32(requestId);
        reply.writeInt32((int) (System.currentTimeMillis() / 1000));
        Handler handler = handlers.get(constructor);
        byte[] body;
        try {
            if (handler == null) {
                throw new Failure(400, "METHOD_NOT_SUPPORTED");
            }
            Call call = new Call(account, flags, constructor, in, state);
            TlObject result;
            synchronized (state) {
                result = handler.handle(call);
            }
            if (result != null) {
                result.writeParams(call.out);
            }
            body = call.out.toByteArray();
        } catch (Failure f) {
            TlStream error = new TlStream();
            new TLRPC.RpcError(f.code, f.text).writeParams(error);
            body = error.toByteArray();
        } catch (RuntimeException e) {
            TlStream error = new TlStream();
            new TLRPC.RpcError(500, "INTERNAL").writeParams(error);
            body = error.toByteArray();
        }
        byte[] head = reply.toByteArray();
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        return all;
    }
}

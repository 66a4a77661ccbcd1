/*
 * Keeps one client per account in a static map and sends each request over a single TCP socket,
 * which send opens lazily under socketLock and then reuses. Each socket gets a daemon thread
 * running readLoop, which hands every incoming frame to onFrame. onFrame matches a reply to its
 * Pending entry by request id and calls the delegate on that reader thread, or passes id-0 frames
 * to MessagesController. The pending map is shared by the sending threads, the reader and
 * cancelRequest, and whichever of them removes an entry first is the only one that reports it.
 * When a connection ends, each request still recorded against that socket is failed with
 * NETWORK_ERROR.
 */
package org.normebex.tgnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.MessagesController;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * The client of one account. Each request is written with its own writeParams and sent as a frame
 * over TCP to the server named by the setting (host and port, default 127.0.0.1). A frame is an
 * int32 length (little-endian) followed by the payload. A request payload is the account, the
 * request id, the flags and the request itself; a reply payload is the request id, the server's
 * time (int32 seconds) and the reply object, which the request's own readResponse parses, or an
 * RpcError. A payload of request id 0 carries updates that the server sends unasked, after the
 * same time; MessagesController processes them.
 */
public class ConnectionsManager {

    public static final int DEFAULT_PORT = 24580;
    public static final String HOST_PROPERTY = "messenger.server.host";
    public static final String PORT_PROPERTY = "messenger.server.port";

    public static final int ConnectionStateConnecting = 1;
    public static final int ConnectionStateWaitingForNetwork = 2;
    public static final int ConnectionStateConnected = 3;

    public static final int RequestFlagEnableUnauthorized = 1;
    public static final int RequestFlagFailOnServerErrors = 2;
    public static final int RequestFlagWithoutLogin = 8;

    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Shared by all threads; computeIfAbsent makes getInstance return the same manager for an
     * account, however many threads ask for it first at the same time.
     */
    private static final ConcurrentHashMap<Integer, ConnectionsManager> instances = new ConcurrentHashMap<>();
    /**
     * Static, so request ids are unique across all accounts in the process. incrementAndGet hands
     * out 1 first, which leaves id 0 free for the updates the server sends unasked.
     */
    private static final AtomicInteger lastRequestId = new AtomicInteger();

    private final int currentAccount;
    /**
     * Requests sent and not yet answered, failed or cancelled, keyed by request id. Entries are
     * taken out with remove, so each delegate runs at most once, whichever thread gets there
     * first.
     */
    private final ConcurrentHashMap<Integer, Pending> pending = new ConcurrentHashMap<>();
    /**
     * Request ids per guid, guarded by the map's own monitor rather than socketLock;
     * bindRequestToGuid is the only method here that touches it.
     */
    private final HashMap<Integer, ArrayList<Integer>> requestsByGuid = new HashMap<>();
    /**
     * Guards socket and output, so a connect and the two writes of one frame never interleave with
     * another sender's.
     */
    private final Object socketLock = new Object();
    private Socket socket;
    private OutputStream output;
    /**
     * Starts as Connected before any socket exists. send moves it to Connecting and back to
     * Connected, and a failed send sets WaitingForNetwork. Volatile, so any thread reads the
     * latest value.
     */
    private volatile int connectionState = ConnectionStateConnected;
    /**
     * Server seconds minus local seconds, as of the last frame received; 0 until the first frame
     * arrives.
     */
    private int timeDifference;

    /**
     * One outstanding request: the request object, whose readResponse parses the reply, and the
     * delegate to call with the result.
     */
    private static class Pending {
        final TlObject request;
        final RequestDelegate delegate;
        /** The connection the request went out on: only that one answers it. */
        Socket socket;

        Pending(TlObject request, RequestDelegate delegate) {
            this.request = request;
            this.delegate = delegate;
        }
    }

    public static ConnectionsManager getInstance(int account) {
        // Creates the manager on the first call for an account and returns that same object on
        // every later call.
        return instances.computeIfAbsent(account, ConnectionsManager::new);
    }

    private ConnectionsManager(int account) {
        currentAccount = account;
    }

    /** The setting: where the server listens. */
    public static void setServerAddress(String host, int port) {
        System.setProperty(HOST_PROPERTY, host);
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        // Closing every socket makes each reader's blocking read fail, so readLoop fails the
        // requests sent on that socket. The next send then connects to the new address.
        for (ConnectionsManager manager : instances.values()) {
            manager.closeConnection();
        }
    }

    public static String getServerHost() {
        return System.getProperty(HOST_PROPERTY, "127.0.0.1");
    }

    public static int getServerPort() {
        // A port property that is not a number makes parseInt throw NumberFormatException here, on
        // every send.
        return Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
    }

    public int sendRequest(TlObject request, RequestDelegate delegate) {
        return sendRequest(request, delegate, 0);
    }

    public int sendRequestWithFlags(TlObject request, RequestDelegate delegate, int flags) {
        return sendRequest(request, delegate, flags);
    }

    public int sendRequest(TlObject request, RequestDelegate delegate, int flags) {
        int requestId = lastRequestId.incrementAndGet();
        // The body is the account, the id and the flags, then the request. writeParams writes the
        // request's own constructor id first, and that id is how the server tells requests apart.
        TlStream body = new TlStream();
        body.writeInt32(currentAccount);
        body.writeInt32(requestId);
        body.writeInt32(flags);
        request.writeParams(body);
        Pending sent = new Pending(request, delegate);
        // Recorded before sending, so a reply that arrives before send returns still finds its
        // entry. A writeParams that throws leaves nothing recorded.
        pending.put(requestId, sent);
        try {
            // Blocks the calling thread while it connects, for up to CONNECT_TIMEOUT (5000 ms),
            // and while it writes.
            send(body.toByteArray(), sent);
        } catch (IOException e) {
            // A failed connect or write drops the socket, so the next request tries a fresh
            // connection. The delegate gets NETWORK_ERROR (-1000) on the calling thread, unless
            // the reader thread has already removed and failed the entry.
            closeConnection();
            connectionState = ConnectionStateWaitingForNetwork;
            Pending p = pending.remove(requestId);
            if (p != null && p.delegate != null) {
                p.delegate.run(null, new TLRPC.RpcError(-1000, "NETWORK_ERROR"));
            }
        }
        // The id is returned even when the send failed and the delegate has already run.
        return requestId;
    }

    /** The reply as an Observable; an RpcError becomes an error of the Observable. */
    public Observable<TlObject> sendRequestRx(TlObject request) {
        return observe(request);
    }

    private Observable<TlObject> observe(TlObject request) {
        // Observable.create runs this lambda on every subscribe, so each subscriber sends its own
        // request. The emitter is called from the reader thread, or from the caller's thread when
        // the send fails.
        return Observable.create(emitter -> sendRequest(request, (response, error) -> {
            if (error != null) {
                emitter.onError(new Exception(error.text));
            } else if (response != null) {
                emitter.onNext(response);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception("empty response"));
            }
        }));
    }

    /** The reply's JSON text read as cls (or the reply itself when it already is a cls). */
    public <T> Observable<T> sendRequest(TlObject request, Class<T> cls) {
        return observe(request).map(response -> {
            // A reply already of type cls passes through unchanged. Otherwise the JSON text comes
            // from a CaptchaAnswer's data or from a HeadedResult's nested CaptchaAnswer.
            if (cls.isInstance(response)) {
                return cls.cast(response);
            }
            String json = null;
            if (response instanceof TLRPC.CaptchaAnswer) {
                json = ((TLRPC.CaptchaAnswer) response).data;
            } else if (response instanceof TLRPC.HeadedResult && ((TLRPC.HeadedResult) response).data != null) {
                json = ((TLRPC.HeadedResult) response).data.data;
            }
            if (json == null) {
                // Any other reply type ends here. An exception thrown inside map reaches the
                // subscriber as onError.
                throw new Exception("Illegal Return Type.");
            }
            // Gson maps the JSON onto cls by field name. A text that does not fit throws inside
            // map, which also ends as onError.
            return new Gson().fromJson(json, cls);
        });
    }

    public void cancelRequest(int requestId, boolean notifyServer) {
        // Only forgets the entry. Nothing is sent, whatever notifyServer is. A later reply is
        // dropped by onFrame, and the delegate never runs, not even when the connection is lost.
        pending.remove(requestId);
    }

    public void bindRequestToGuid(int requestId, int guid) {
        synchronized (requestsByGuid) {
            // A guid gets its list on first use; the same request id can be added more than once.
            requestsByGuid.computeIfAbsent(guid, k -> new ArrayList<>()).add(requestId);
        }
    }

    /** Frames are written as soon as they are sent, so there is nothing left to flush. */
    public void flushRequests() {
    }

    public int getCurrentTime() {
        // Local seconds corrected by the last offset. Example: a local clock of 1000 s and a last
        // frame that carried 1030 give 1030, until the next frame changes the offset.
        return (int) (System.currentTimeMillis() / 1000) + timeDifference;
    }

    public long getAuthKeyId() {
        // The high 32 bits are a fixed constant and the low bits hold the account; for account 2
        // the low word is 2.
        return 0x6d65737300000000L | currentAccount;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public static boolean isConnectedToWiFi() {
        try {
            // Any exception along the way, such as a context that is not set yet, reads as not on
            // Wi-Fi.
            ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    private void send(byte[] payload, Pending request) throws IOException {
        synchronized (socketLock) {
            // isClosed only turns true after a local close, so a socket the server has closed is
            // still written to until a write fails.
            if (socket == null || socket.isClosed()) {
                // While a connect is under way, other senders wait on socketLock rather than
                // opening a second socket.
                connectionState = ConnectionStateConnecting;
                Socket s = new Socket();
                // If the connect fails or times out, socket is left as it was, and connectionState
                // stays Connecting until sendRequest's catch sets WaitingForNetwork.
                s.connect(new InetSocketAddress(getServerHost(), getServerPort()), CONNECT_TIMEOUT);
                socket = s;
                output = s.getOutputStream();
                connectionState = ConnectionStateConnected;
                // Each socket gets its own reader, and the reader holds s rather than the field. A
                // reader that outlives a reconnect therefore fails only the requests of its own
                // socket.
                Thread reader = new Thread(() -> readLoop(s), "ConnectionsManager-" + currentAccount);
                // A daemon thread never keeps the process alive.
                reader.setDaemon(true);
                reader.start();
            }
            // Set under the lock and before the write, so a reader that ends on this socket counts
            // the request as one of its own.
            request.socket = socket;
            writeFrame(output, payload);
        }
    }

    public static void writeFrame(OutputStream out, byte[] payload) throws IOException {
        TlStream head = new TlStream();
        // The length counts only the payload, not the 4-byte header. Callers hold socketLock, so
        // another frame cannot come between the two writes.
        head.writeInt32(payload.length);
        out.write(head.toByteArray());
        out.write(payload);
        out.flush();
    }

    /** Reads one frame, or returns null at the end of the stream. */
    public static byte[] readFrame(InputStream in) throws IOException {
        // DataInputStream adds no buffering, so wrapping the stream afresh for each frame loses no
        // bytes between calls.
        DataInputStream data = new DataInputStream(in);
        byte[] head = new byte[4];
        try {
            // A stream that ends anywhere inside the 4 header bytes counts as a clean end. A
            // stream that ends inside the payload throws EOFException from the second readFully.
            data.readFully(head);
        } catch (java.io.EOFException e) {
            return null;
        }
        int length = new TlStream(head).readInt32(true);
        // A negative length throws NegativeArraySizeException, which readLoop catches as a
        // RuntimeException and treats as the end of the connection.
        byte[] payload = new byte[length];
        data.readFully(payload);
        return payload;
    }

    private void readLoop(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] frame;
            // Runs until the stream ends or until a read, a parse or a delegate throws; every such
            // end falls through to the cleanup below.
            while ((frame = readFrame(in)) != null) {
                onFrame(frame);
            }
        } catch (IOException | RuntimeException ignore) {
        }
        synchronized (socketLock) {
            // Only the current socket is closed. After a reconnect the field holds a newer socket,
            // which this old reader must leave alone.
            if (socket == s) {
                closeConnection();
            }
        }
        // The requests that went out on this connection, closed here or by closeConnection, get no reply.
        for (Integer requestId : new ArrayList<>(pending.keySet())) {
            Pending p = pending.get(requestId);
            if (p != null && p.socket == s && pending.remove(requestId, p) && p.delegate != null) {
                p.delegate.run(null, new TLRPC.RpcError(-1000, "NETWORK_ERROR"));
            }
        }
    }

    private void onFrame(byte[] frame) {
        TlStream stream = new TlStream(frame);
        int requestId = stream.readInt32(false);
        int serverTime = stream.readInt32(false);
        // Every frame, reply or update alike, refreshes the clock offset that getCurrentTime uses.
        timeDifference = serverTime - (int) (System.currentTimeMillis() / 1000);
        // Removing the entry first means a late reply for a request that was already failed or
        // cancelled finds nothing and is dropped.
        Pending p = pending.remove(requestId);
        if (p == null) {
            // Request id 0: updates the server sends unasked (another user's message or call).
            if (requestId == 0) {
                // The updates object's constructor id follows the time. Parsing is lenient
                // (exception false), so an unknown id yields null instead of throwing.
                MessagesController.getInstance(currentAccount).processUpdates(TLRPC.Updates.parse(stream, stream.readInt32(false), false), false);
            }
            return;
        }
        TlObject response = null;
        TLRPC.RpcError error = null;
        int constructor = stream.readInt32(false);
        // An RpcError is recognised by its id before the request's parser runs, so error replies
        // look the same for every request.
        if (constructor == TLRPC.RpcError.constructorId) {
            error = new TLRPC.RpcError();
            error.readParams(stream, false);
        } else {
            try {
                // exception true makes an unknown id throw, and that becomes RESPONSE_PARSE_FAILED
                // (-1001) rather than a null reply.
                response = p.request.readResponse(stream, constructor, true);
            } catch (RuntimeException e) {
                error = new TLRPC.RpcError(-1001, "RESPONSE_PARSE_FAILED");
            }
        }
        if (p.delegate != null) {
            // Runs on the reader thread. An exception from the delegate ends readLoop, and the
            // connection with it.
            p.delegate.run(response, error);
        }
    }

    /**
     * Leaves connectionState untouched. The reader of the closed socket notices through its failed
     * read and fails that socket's requests.
     */
    private void closeConnection() {
        synchronized (socketLock) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                }
            }
            socket = null;
            output = null;
        }
    }
}

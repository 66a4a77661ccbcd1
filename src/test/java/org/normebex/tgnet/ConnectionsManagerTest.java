/*
 * Drives requests through ConnectionsManager to the TestServer and checks what reaches the
 * delegate in three cases: an RPC error frame, a cancelled request, and a request whose connection
 * is closed while it is pending. The send helper blocks the test thread on a latch until the
 * asynchronous delegate has filled a Reply, so results are read in order. holdEmptyRequests makes
 * the server sit on its EmptyRequest answers, which keeps a request pending long enough to cancel
 * it or close its connection. Each test picks its manager by the account number given to
 * getInstance.
 */
package org.normebex.tgnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.normebex.server.TestServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Requests through ConnectionsManager to the stand-in server and back. */
public class ConnectionsManagerTest {

    /**
     * Holds what the delegate was given: the fields are written on the delegate's thread and read
     * only after the latch's await, which orders the writes before the reads.
     */
    private static class Reply {
        TlObject response;
        TLRPC.RpcError error;
    }

    /**
     * Sends the request and waits up to ten seconds for the delegate; a timeout fails the test
     * with "no reply" instead of returning an empty Reply.
     */
    private static Reply send(int account, TlObject request) throws InterruptedException {
        Reply reply = new Reply();
        CountDownLatch done = new CountDownLatch(1);
        ConnectionsManager.getInstance(account).sendRequest(request, (response, error) -> {
            reply.response = response;
            reply.error = error;
            // Counted down only after both fields are set, so the waiting thread sees both of
            // them.
            done.countDown();
        });
        assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
        return reply;
    }

    @Test
    public void anErrorFrameGivesAnRpcError() throws Exception {
        // The returned server is not used; the call only has to happen before the first request
        // goes out.
        TestServer.get();
        AuthTypes.SmsCodeRequest code = new AuthTypes.SmsCodeRequest();
        code.id = new AuthTypes.InputSmsTypeFirst();
        // The first request obtains a real phone_code_hash, so the verify below can fail only on
        // its code and not on the hash.
        AuthTypes.AccountSms sms = (AuthTypes.AccountSms) send(4, code).response;

        AuthTypes.SmsVerifyRequest verify = new AuthTypes.SmsVerifyRequest();
        verify.id = new AuthTypes.InputSmsTypeFirst();
        AuthTypes.InputVerifyPassword wrong = new AuthTypes.InputVerifyPassword();
        // "0" is the wrong code; with a valid hash, the server answers with an error frame.
        wrong.phone_code = "0";
        wrong.phone_code_hash = sms.phone_code_hash;
        verify.verify = wrong;
        Reply bad = send(4, verify);
        // An error reply leaves response null and puts the frame's text in error.
        assertNull(bad.response);
        assertEquals("PHONE_CODE_INVALID", bad.error.text);
    }

    /** The server holds its answer to an EmptyRequest until the latch is released (five seconds at most). */
    private static CountDownLatch holdEmptyRequests() {
        CountDownLatch release = new CountDownLatch(1);
        // The handler blocks the thread that answers EmptyRequest until release, so the request
        // stays pending for the test.
        TestServer.get().on(AuthTypes.EmptyRequest.class, c -> {
            try {
                // The await's result is ignored: the answer is sent after the release or after the
                // timeout, whichever comes first.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignore) {
            }
            // The answer is the same whether the handler was released or timed out, so the tests
            // cannot tell the two apart from it.
            return new TLRPC.TL_boolTrue();
        });
        return release;
    }

    @Test
    public void aCancelledRequestCallsNoDelegate() throws Exception {
        CountDownLatch release = holdEmptyRequests();
        ConnectionsManager manager = ConnectionsManager.getInstance(5);
        CountDownLatch called = new CountDownLatch(1);
        int id = manager.sendRequest(new AuthTypes.EmptyRequest(), (response, error) -> called.countDown());
        // Cancels while the server still holds the answer, so the answer arrives only after the
        // cancellation.
        manager.cancelRequest(id, true);
        // Released only after the cancel, so the held answer cannot reach the delegate first.
        release.countDown();
        // the next request on the same connection is answered after the cancelled one
        assertTrue(send(5, new AuthTypes.EmptyRequest()).response instanceof TLRPC.TL_boolTrue);
        // A count of 1 means countDown never ran: the cancelled request's delegate was not called,
        // even though its answer came back.
        assertEquals(1, called.getCount());
    }

    @Test
    public void aRequestOnAConnectionThatIsClosedFails() throws Exception {
        CountDownLatch release = holdEmptyRequests();
        Reply reply = new Reply();
        CountDownLatch done = new CountDownLatch(1);
        ConnectionsManager.getInstance(5).sendRequest(new AuthTypes.EmptyRequest(), (response, error) -> {
            reply.error = error;
            done.countDown();
        });
        // the setting is set again, which closes the connection the request went out on
        ConnectionsManager.setServerAddress("127.0.0.1", TestServer.get().getPort());
        // Three seconds is less than the five-second hold, so the delegate must have been called
        // because the connection closed, not by the server's late answer.
        assertTrue("no reply", done.await(3, TimeUnit.SECONDS));
        assertEquals("NETWORK_ERROR", reply.error.text);
        // Lets the held handler go, so it does not keep the server busy into the next test.
        release.countDown();
    }
}

/*
 * Round-trips the TL types that the app's requests and replies use. Each object is written with
 * writeParams, its bytes are rewrapped as a new stream, and the object is read back through the
 * entry point the client uses: a static parse given the constructor id, readParams after the id is
 * skipped, or a request's readResponse. The asserts compare the fields set before writing,
 * including 64-bit values beyond the int range, nested objects and lists.
 */
package org.normebex.tgnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Write-then-read round trips of the TL types that the jobs send and receive. */
public class TlRoundTripTest {

    /**
     * writeParams starts with the object's constructor id, so every caller reads or skips one int
     * before the fields.
     */
    static TlStream written(TlObject object) {
        TlStream out = new TlStream();
        object.writeParams(out);
        // A new stream over the written bytes, read from the start.
        return new TlStream(out.toByteArray());
    }

    @Test
    public void signInAndSmsReplies() {
        TLRPC.SentCodeSms sms = new TLRPC.SentCodeSms();
        sms.phone_code_hash = "hash";
        sms.timeout = 30;
        sms.phone_registered = true;
        TlStream in = written(sms);
        // AuthCodeResult.parse chooses the subtype from the id; the cast checks that it chose
        // SentCodeSms.
        TLRPC.SentCodeSms read = (TLRPC.SentCodeSms) AuthTypes.AuthCodeResult.parse(in, in.readInt32(true), true);
        assertEquals("hash", read.phone_code_hash);
        assertEquals(30, read.timeout);
        assertTrue(read.phone_registered);

        AuthTypes.AccountSms code = new AuthTypes.AccountSms();
        code.phone_code_hash = "h";
        code.phone_code_length = 5;
        code.timeout = 60;
        in = written(code);
        AuthTypes.AccountSms codeRead = AuthTypes.AccountSms.parse(in, in.readInt32(true), true);
        assertEquals(5, codeRead.phone_code_length);
        assertEquals(60, codeRead.timeout);

        AuthTypes.PremiumExpire expire = new AuthTypes.PremiumExpire();
        // 1L << 40 is above 2^32, so a value cut to 32 bits would read back as 0 instead.
        expire.expire = 1L << 40;
        in = written(expire);
        in.readInt32(true);
        AuthTypes.PremiumExpire expireRead = new AuthTypes.PremiumExpire();
        expireRead.readParams(in, true);
        assertEquals(1L << 40, expireRead.expire);
    }

    @Test
    public void aUsersFullInfoAndItsCallRequests() {
        TLRPC.UserFull full = new TLRPC.UserFull();
        full.user = new TLRPC.User();
        full.user.id = 8;
        full.about = "Sails";
        full.phone_calls_available = true;
        full.common_chats_count = 3;
        TlStream in = written(full);
        TLRPC.UserFull fullRead = TLRPC.UserFull.parse(in, in.readInt32(true), true);
        assertTrue(fullRead.phone_calls_available);
        assertEquals(3, fullRead.common_chats_count);
        assertEquals("Sails", fullRead.about);

        TLRPC.TL_phone_discardCall discard = new TLRPC.TL_phone_discardCall();
        // 1L << 35 has all zero low 32 bits, so only a full 64-bit write and read gives it back.
        discard.id = 1L << 35;
        discard.reason = new TLRPC.TL_phoneCallDiscardReasonMissed();
        in = written(discard);
        in.readInt32(true);
        TLRPC.TL_phone_discardCall discardRead = new TLRPC.TL_phone_discardCall();
        discardRead.readParams(in, true);
        assertEquals(1L << 35, discardRead.id);
        // The nested reason comes back as the same subtype, so its own id is written and read
        // along with it.
        assertTrue(discardRead.reason instanceof TLRPC.TL_phoneCallDiscardReasonMissed);
    }

    @Test
    public void accountRepliesAndUpdates() {
        TLRPC.AccountResult account = new TLRPC.AccountResult();
        account.user = new TLRPC.User();
        account.user.id = 7;
        account.user.first_name = "Ada";
        TLRPC.Updates updates = new TLRPC.Updates();
        // users is added to without being assigned, so Updates creates the list itself.
        updates.users.add(account.user);
        updates.date = 99;
        TlStream in = written(updates);
        TLRPC.Updates read = TLRPC.Updates.parse(in, in.readInt32(true), true);
        assertEquals("Ada", read.users.get(0).first_name);
        assertEquals(99, read.date);

        in = written(account);
        // The NameRequest parses its own reply as the AccountResult written above, and .user.id
        // gives the 7 set there.
        assertEquals(7, new AuthTypes.NameRequest().readResponse(in, in.readInt32(true), true).user.id);
    }

    @Test
    public void walletHeaderAndHeadChannels() {
        TLRPC.HeaderRequest request = new TLRPC.HeaderRequest();
        request.header = 57;
        request.data = new TLRPC.CaptchaAnswer();
        request.data.data = "{\"e\":0}";
        TlStream in = written(request);
        in.readInt32(true);
        TLRPC.HeaderRequest read = new TLRPC.HeaderRequest();
        read.readParams(in, true);
        assertEquals(57, read.header);
        assertEquals("{\"e\":0}", read.data.data);

        // the head channel's reply carries a second id after the one the client reads first
        ServerTypes.HeadedData data = new ServerTypes.HeadedData();
        data.setHead(2966542353L);
        data.data.data = "{\"code\":0}";
        TlStream reply = new TlStream();
        // The first readInt32 below takes this extra id, and readResponse then reads the rest from
        // the stream, HeadedData's own id included.
        reply.writeInt32(1998911427);
        data.writeParams(reply);
        in = new TlStream(reply.toByteArray());
        ServerTypes.HeadedData headRead = (ServerTypes.HeadedData) new ServerTypes.HeadedData().readResponse(in, in.readInt32(true), true);
        // 2966542353 is above 2^31 - 1, so the head comes back whole only if it is kept as a long
        // and is not sign-extended from an int.
        assertEquals(2966542353L, headRead.getHead());
        assertEquals("{\"code\":0}", headRead.data.data);
    }
}

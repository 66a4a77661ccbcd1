/*
 * Checks TL serialization in three ways: objects written with writeParams are read back with their
 * parse or readParams, parse entry points are given empty or unknown input, and reading one object
 * must leave no state that a later read changes. Each round trip goes through the written helper
 * of TlRoundTripTest, whose stream starts at the constructor id. Each test either passes that id
 * to a static parse or skips it with readInt32 before calling readParams.
 */
package org.normebex.tgnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

/** The mended TL faults: writers that match their readers, checks, ids and per-object state. */
public class TlFaultsTest {

    /**
     * Shares TlRoundTripTest's helper: the object is written, and its bytes are rewrapped as a
     * stream read from the start.
     */
    static TlStream written(TlObject object) {
        return TlRoundTripTest.written(object);
    }

    static TLRPC.TlPeer peer(int userId) {
        TLRPC.TlPeer peer = new TLRPC.TlPeer();
        peer.user_id = userId;
        return peer;
    }

    /**
     * Wraps the text in a CaptchaAnswer, the type that the objects below carry in their data and
     * game fields.
     */
    static TLRPC.CaptchaAnswer json(String text) {
        TLRPC.CaptchaAnswer answer = new TLRPC.CaptchaAnswer();
        answer.data = text;
        return answer;
    }

    @Test
    public void writersMatchTheirReaders() {
        AuthTypes.OAuth2Token token = new AuthTypes.OAuth2Token();
        token.token = "t";
        token.token_type = "bearer";
        token.expires_in = 3600;
        token.scope = "s";
        token.state = "st";
        TlStream in = written(token);
        // The constructor id read first is handed to parse, which chooses the type from it.
        AuthTypes.OAuth2Token tokenRead = AuthTypes.OAuth2Token.parse(in, in.readInt32(true), true);
        assertEquals(3600, tokenRead.expires_in);
        assertEquals("st", tokenRead.state);

        AuthTypes.ChannelDefaultBannedRights rights = new AuthTypes.ChannelDefaultBannedRights();
        rights.peer = new TLRPC.Customer();
        rights.peer.channel_id = 5;
        rights.default_banned_rights = new TLRPC.BannedRights();
        rights.default_banned_rights.until_date = 77;
        in = written(rights);
        // Goes through the UpdateBase dispatcher, so the id that was written must map back to
        // ChannelDefaultBannedRights, or the cast fails.
        AuthTypes.ChannelDefaultBannedRights rightsRead = (AuthTypes.ChannelDefaultBannedRights) TLRPC.UpdateBase.parse(in, in.readInt32(true), true);
        assertEquals(77, rightsRead.default_banned_rights.until_date);

        AuthTypes.GameShare share = new AuthTypes.GameShare();
        // flags (4 | 16 = 20) is written with the fields; the asserts below read fields that come
        // after it, so they hold only if the reader consumes exactly the bytes the writer
        // produced.
        share.flags = 4 | 16;
        share.peers = new ArrayList<>();
        share.peers.add(peer(9));
        share.title = "game";
        share.game = json("{}");
        in = written(share);
        // Skips the constructor id, because readParams starts at the fields.
        in.readInt32(true);
        AuthTypes.GameShare shareRead = new AuthTypes.GameShare();
        shareRead.readParams(in, true);
        assertEquals(9, shareRead.peers.get(0).user_id);
        assertEquals("game", shareRead.title);

        AuthTypes.MomentPost post = new AuthTypes.MomentPost();
        post.flags = 1;
        post.text = "hi";
        post.photos = new ArrayList<>();
        TLRPC.ChatPhoto photo = new TLRPC.ChatPhoto();
        photo.photo_small = new TLRPC.FileLocation();
        photo.photo_big = new TLRPC.FileLocation();
        photo.photo_big.local_id = 8;
        post.photos.add(photo);
        post.from_id = 4;
        post.data = json("{}");
        in = written(post);
        in.readInt32(true);
        AuthTypes.MomentPost postRead = new AuthTypes.MomentPost();
        postRead.readParams(in, true);
        // photo_small keeps its default local_id of 0, so a reader that read the two locations in
        // a different order from the writer would not give 8 here.
        assertEquals(8, postRead.photos.get(0).photo_big.local_id);
        assertEquals(4, postRead.from_id);

        AuthTypes.RedPacketInfoLite packet = new AuthTypes.RedPacketInfoLite();
        packet.flags = 1 | 16;
        packet.code = 42;
        packet.caption = "luck";
        packet.data = json("{}");
        in = written(packet);
        in.readInt32(true);
        AuthTypes.RedPacketInfoLite packetRead = new AuthTypes.RedPacketInfoLite();
        packetRead.readParams(in, true);
        assertEquals(42, packetRead.code);
        assertEquals("luck", packetRead.caption);

        AuthTypes.PaymentStatus payment = new AuthTypes.PaymentStatus();
        payment.flags = 2 | 4;
        payment.caption = "thanks";
        payment.ttl_seconds = 15;
        AuthTypes.PaymentDataWrapper wrapper = new AuthTypes.PaymentDataWrapper();
        wrapper.data = json("{}");
        payment.payment = wrapper;
        in = written(payment);
        in.readInt32(true);
        AuthTypes.PaymentStatus paymentRead = new AuthTypes.PaymentStatus();
        paymentRead.readParams(in, true);
        assertEquals("thanks", paymentRead.caption);
        assertEquals(15, paymentRead.ttl_seconds);

        AuthTypes.DcOptionsInfo options = new AuthTypes.DcOptionsInfo();
        options.dc_id = 2;
        AuthTypes.IpPort ip = new AuthTypes.IpPort();
        ip.ipv4 = 0x7f000001;
        ip.port = 443;
        // ip_port_list is added to without being assigned, so DcOptionsInfo must create the list
        // itself.
        options.ip_port_list.add(ip);
        in = written(options);
        // Read through readResponse, the path a reply takes, rather than through a static parse.
        AuthTypes.DcOptionsInfo optionsRead = (AuthTypes.DcOptionsInfo) new AuthTypes.DcOptionsInfo().readResponse(in, in.readInt32(true), true);
        assertEquals(2, optionsRead.dc_id);
        assertEquals(443, optionsRead.ip_port_list.get(0).port);
    }

    @Test
    public void checksAndIds() {
        AuthTypes.PhoneCaptchaAnswerRequest request = new AuthTypes.PhoneCaptchaAnswerRequest();
        request.phoneNumber = "1";
        request.captcha_token = "token";
        // An empty answer; the check below expects the lowest flag bit to be clear for it.
        request.captcha_answer = "";
        TlStream in = written(request);
        // Skips the constructor id; the next int is taken as the flags word, and its bit 1 must be
        // 0.
        in.readInt32(true);
        assertEquals(0, in.readInt32(true) & 1);

        // Eight zero bytes, enough for two int32 reads, for parse calls that consume a little
        // input.
        TlStream empty = new TlStream(new byte[8]);
        assertNotNull(AuthTypes.PeersLocated.parse(empty, AuthTypes.PeersLocated.constructorId, true));
        // With the last argument false, the id 1 gives null on an empty stream instead of
        // throwing.
        assertNull(AuthTypes.NeighborUser.parse(new TlStream(new byte[0]), 1, false));
        assertNull(AuthTypes.UserGuidanceResult.parse(new TlStream(new byte[0]), 1, false));
        // The same parse must return the subtype that matches each constructor id, which requires
        // the two ids to differ.
        assertTrue(AuthTypes.InputSmsType.parse(empty, AuthTypes.InputSmsTypeFirst.constructorId, true) instanceof AuthTypes.InputSmsTypeFirst);
        assertTrue(AuthTypes.InputSmsType.parse(empty, AuthTypes.InputSmsTypeSecond.constructorId, true) instanceof AuthTypes.InputSmsTypeSecond);
    }

    @Test
    public void stateIsPerObject() {
        // Six ints for two reads: the second object's firstInt is 4, so each ChatFullResult parse
        // consumes three ints.
        TlStream out = new TlStream();
        out.writeInt32(1);
        out.writeInt32(2);
        out.writeInt32(3);
        out.writeInt32(4);
        out.writeInt32(5);
        out.writeInt32(6);
        TlStream in = new TlStream(out.toByteArray());
        AuthTypes.ChatFullResult first = AuthTypes.ChatFullResult.parse(in, AuthTypes.ChatFullResult.constructorId, true);
        AuthTypes.ChatFullResult second = AuthTypes.ChatFullResult.parse(in, AuthTypes.ChatFullResult.constructorId, true);
        // The first object still holds 1 after the second parse; a value shared between instances
        // would read 4 here.
        assertEquals(1, first.firstInt);
        assertEquals(4, second.firstInt);

        AuthTypes.GameShare a = new AuthTypes.GameShare();
        a.flags = 2;
        // flagValue 3 is written and read into firstRead; then 5 is written and read into another
        // object.
        a.flagValue = 3;
        a.game = json("{}");
        AuthTypes.GameShare firstRead = new AuthTypes.GameShare();
        in = written(a);
        in.readInt32(true);
        firstRead.readParams(in, true);
        a.flagValue = 5;
        in = written(a);
        in.readInt32(true);
        new AuthTypes.GameShare().readParams(in, true);
        // firstRead must keep 3 after the second read, so flagValue belongs to each object.
        assertEquals(3, firstRead.flagValue);
    }
}

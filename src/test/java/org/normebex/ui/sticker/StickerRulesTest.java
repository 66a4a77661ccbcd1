package org.normebex.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ServerState;
import org.normebex.server.StickerHandlers;
import org.normebex.server.TestServer;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TlStream;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The sticker requests and replies the sticker screens rest on, and the server's rules for them. */
@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest {
    ServerState state;

    @Before
    public void server() {
        state = TestServer.get().state;
        StickerHandlers.installed(state, 0).clear();
    }

    /** Sends the request and returns the reply, or the error. */
    static Object send(TlObject request) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        ConnectionsManager.getInstance(0).sendRequest(request, (response, error) -> result.complete(error != null ? error : response));
        return result.get(5, TimeUnit.SECONDS);
    }

    static TLRPC.TL_messages_installStickerSet install(long id, boolean install) {
        TLRPC.TL_messages_installStickerSet req = new TLRPC.TL_messages_installStickerSet();
        req.stickerset = new TLRPC.TL_inputStickerSetID();
        req.stickerset.id = id;
        req.install = install;
        return req;
    }

    @Test
    public void aSetKeepsItsTitleNameAndStickersOverTheWire() {
        TLRPC.StickerProgress set = new TLRPC.StickerProgress();
        set.set = new TLRPC.StickerSetRef();
        set.set.id = 42;
        set.set.access_hash = 7;
        set.set.title = "Cats";
        set.set.short_name = "cats";
        set.documents.add(new TLRPC.Document());
        set.documents.add(new TLRPC.Document());
        TlStream out = new TlStream();
        set.writeParams(out);
        TlStream in = new TlStream(out.toByteArray());
        TLRPC.StickerProgress read = TLRPC.parseAs(TLRPC.StickerProgress.class, in, in.readInt32(true), true);
        assertEquals(42, read.set.id);
        assertEquals("Cats", read.set.title);
        assertEquals("cats", read.set.short_name);
        assertEquals(2, read.documents.size());
    }

    @Test
    public void setsAreFoundByIdOrNameAndUnknownOnesAreRefused() throws Exception {
        TLRPC.GetStickerSetRequest byName = new TLRPC.GetStickerSetRequest();
        byName.stickerset = new TLRPC.TL_inputStickerSetShortName();
        byName.stickerset.short_name = "officedays";
        assertEquals("Office Days", ((TLRPC.StickerProgress) send(byName)).set.title);

        TLRPC.TL_messages_getStickerSet byId = new TLRPC.TL_messages_getStickerSet();
        byId.stickerset = new TLRPC.TL_inputStickerSetID();
        byId.stickerset.id = 7003;
        assertEquals(5, ((TLRPC.StickerProgress) send(byId)).documents.size());

        byId.stickerset.id = 999;
        assertEquals("STICKERSET_INVALID", ((TLRPC.RpcError) send(byId)).text);
        assertEquals("STICKERSET_INVALID", ((TLRPC.RpcError) send(install(999, true))).text);
        assertEquals(List.of(), StickerHandlers.installed(state, 0));
    }

    @Test
    public void installedSetsKeepTheirOrderAndUsageCountsInstalls() throws Exception {
        send(install(7001, true));
        send(install(7002, true));
        send(install(7003, true));
        assertEquals(List.of(7003L, 7002L, 7001L), StickerHandlers.installed(state, 0));

        TLRPC.TL_messages_reorderStickerSets reorder = new TLRPC.TL_messages_reorderStickerSets();
        reorder.order.add(7001L);
        reorder.order.add(9999L);
        reorder.order.add(7003L);
        send(reorder);
        assertEquals(List.of(7001L, 7003L, 7002L), StickerHandlers.installed(state, 0));

        send(install(7003, false));
        TLRPC.ChatVectorHeader all = (TLRPC.ChatVectorHeader) send(new TLRPC.TL_messages_getAllStickers());
        assertEquals(2, all.objects.size());
        assertEquals("Happy Cats", ((TLRPC.StickerProgress) all.objects.get(0)).set.title);

        AuthTypes.StickerUsageRequest usage = new AuthTypes.StickerUsageRequest();
        usage.inputStickerType = new AuthTypes.StickerTypeRegular();
        AuthTypes.StickerUsageAmounts amounts = (AuthTypes.StickerUsageAmounts) send(usage);
        assertEquals(1, amounts.stickers.get(7001L).amount);
        assertEquals(0, amounts.stickers.get(7003L).amount);
        assertNull(amounts.stickers.get(9999L));
    }
}

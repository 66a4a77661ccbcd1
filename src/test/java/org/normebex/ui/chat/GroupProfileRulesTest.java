package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.MessagesController;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.GroupHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlStream;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the group profile's jobs rest on: the chat an update carries keeps the group's kind,
 * and who may set the auto-delete time.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupProfileRulesTest extends ChatTestBase {

    static final int GROUP = 9450;
    MessagesController controller;

    @Before
    public void controller() {
        controller = MessagesController.getInstance(0);
    }

    @Test
    public void anUpdatedChatKeepsTheGroupsKind() {
        TLRPC.ChatObject chat = new TLRPC.ChatObject();
        chat.id = 5;
        chat.title = "Hikers";
        chat.access_hash = 155;
        chat.megagroup = true;
        chat.creator = true;
        chat.participants_count = 3;
        TlStream out = new TlStream();
        chat.writeParams(out);
        TlStream in = new TlStream(out.toByteArray());
        TLRPC.ChatObject read = TLRPC.ChatObject.parse(in, in.readInt32(true), true);
        assertEquals("Hikers", read.title);
        assertEquals(155, read.access_hash);
        assertTrue(read.megagroup);
        assertTrue(read.creator);
        assertFalse(read.left);
        assertEquals(3, read.participants_count);
    }

    @Test
    public void onlyAMemberSetsTheAutoDeleteTime() {
        GroupHandlers.addGroup(state, GROUP + 1, "Anglers", "", "", 2001);
        controller.putChat(ChannelHandlers.seenChat(state, GROUP + 1, SELF), false);
        controller.setDialogHistoryTTL(-(GROUP + 1), 3600);
        GroupHandlers.addGroup(state, GROUP + 2, "Walkers", "", "", 2001);
        ChannelHandlers.addMember(state, GROUP + 2, SELF, "");
        controller.putChat(ChannelHandlers.seenChat(state, GROUP + 2, SELF), false);
        controller.setDialogHistoryTTL(-(GROUP + 2), 3600);
        waitFor(() -> state.get("channel_ttl:" + (GROUP + 2)) != null);
        assertEquals(null, state.get("channel_ttl:" + (GROUP + 1)));
        assertEquals(3600, (int) (Integer) state.get("channel_ttl:" + (GROUP + 2)));
    }
}

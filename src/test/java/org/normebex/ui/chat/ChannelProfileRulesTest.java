package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.ClearHistoryParams;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.NotificationsController;
import org.normebex.messenger.UserConfig;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TlStream;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules the channel profile's jobs rest on: the channel's full info and members as the server
 * keeps them (members by page, admins apart), joining and leaving, muting, clearing the history,
 * and the full info's wire form.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelProfileRulesTest extends ChatTestBase {

    static final int CHANNEL = 7700;
    MessagesController controller;

    @Before
    public void controller() {
        controller = MessagesController.getInstance(0);
    }

    static TLRPC.User user(int id, String first) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.first_name = first;
        user.last_name = "";
        return user;
    }

    /** A channel made by user 2001 with members 2002..(1 + size); the viewer's chat is put in the client. */
    TLRPC.Chat channel(int id, int size, boolean selfMember) {
        ChatHandlers.addUser(state, user(2001, "Ada"));
        ChannelHandlers.addChannel(state, id, "News " + id, "", "All the news", 2001);
        for (int i = 2; i <= size; i++) {
            ChatHandlers.addUser(state, user(2000 + i, "Member" + i));
            ChannelHandlers.addMember(state, id, 2000 + i, "");
        }
        if (selfMember) {
            ChannelHandlers.addMember(state, id, SELF, "");
        }
        TLRPC.Chat chat = ChannelHandlers.seenChat(state, id, SELF);
        controller.putChat(chat, false);
        return chat;
    }

    TLRPC.channels_ChannelParticipants participants(int chatId, TLRPC.ChannelParticipantsFilter filter, int offset, int limit) {
        AtomicReference<TlObject> result = new AtomicReference<>();
        controller.getChannelParticipants(chatId, filter, offset, limit, (response, error) -> result.set(response));
        waitFor(() -> result.get() != null);
        return (TLRPC.channels_ChannelParticipants) result.get();
    }

    @Test
    public void membersComeByPageAndAdminsApart() {
        channel(CHANNEL, 12, false);
        TLRPC.channels_ChannelParticipants first = participants(CHANNEL, new TLRPC.ChannelParticipantsRecent(), 0, 10);
        assertEquals(10, first.participants.size());
        assertEquals(12, first.count);
        assertTrue(first.participants.get(0) instanceof TLRPC.ChannelParticipantCreator);
        assertEquals(2001, first.participants.get(0).user_id);
        assertEquals("Ada", first.users.get(0).first_name);
        TLRPC.channels_ChannelParticipants rest = participants(CHANNEL, new TLRPC.ChannelParticipantsRecent(), 10, 10);
        assertEquals(2, rest.participants.size());
        assertEquals(2012, rest.participants.get(1).user_id);
        TLRPC.channels_ChannelParticipants admins = participants(CHANNEL, new TLRPC.ChannelParticipantsAdmins(), 0, 200);
        assertEquals(1, admins.participants.size());
        assertTrue(ChatUtils.isParticipantCreator(admins.participants.get(0)));
    }

    @Test
    public void fullInfoCarriesAboutCountAndInvite() {
        channel(CHANNEL + 1, 3, true);
        state.put("invite_link:" + (CHANNEL + 1), "https://t.invalid/join/abc");
        AtomicReference<TLRPC.ChatFull> loaded = new AtomicReference<>();
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> loaded.set((TLRPC.ChatFull) args[0]);
        NotificationCenter.getInstance(0).addObserver(observer, NotificationCenter.chatInfoDidLoad);
        controller.loadFullChat(CHANNEL + 1, 0, true);
        waitFor(() -> loaded.get() != null);
        NotificationCenter.getInstance(0).removeObserver(observer, NotificationCenter.chatInfoDidLoad);
        assertEquals("All the news", loaded.get().about);
        assertEquals(4, loaded.get().participants_count);
        assertEquals("https://t.invalid/join/abc", ChatUtils.getLink(loaded.get()));
    }

    @Test
    public void joinAndLeaveChangeTheMembers() {
        TLRPC.Chat chat = channel(CHANNEL + 2, 2, false);
        assertTrue(ChatUtils.isUnavailable(chat));
        controller.addUserToChat(CHANNEL + 2, UserConfig.getInstance(0).getCurrentUser(), null, null, 0, null, false, null, 0L);
        waitFor(() -> ChannelHandlers.isMember(state, CHANNEL + 2, SELF));
        waitFor(() -> !controller.getChat(CHANNEL + 2).left);
        controller.deleteUserFromChat(CHANNEL + 2, UserConfig.getInstance(0).getCurrentUser(), null);
        waitFor(() -> controller.getChat(CHANNEL + 2).left);
        assertFalse(ChannelHandlers.isMember(state, CHANNEL + 2, SELF));
    }

    @Test
    public void muteReachesTheServerAndEnds() {
        channel(CHANNEL + 3, 1, true);
        NotificationsController notifications = NotificationsController.getInstance(0);
        assertTrue(notifications.muteFor(-(CHANNEL + 3), 3600));
        assertTrue(controller.isDialogMuted(-(CHANNEL + 3)));
        waitFor(() -> Boolean.TRUE.equals(state.get("channel_quiet:0:" + (CHANNEL + 3))));
        assertFalse(notifications.setMuted(-(CHANNEL + 3), false));
        assertFalse(controller.isDialogMuted(-(CHANNEL + 3)));
        waitFor(() -> Boolean.FALSE.equals(state.get("channel_quiet:0:" + (CHANNEL + 3))));
    }

    @Test
    public void clearHistoryForAllIsKept() {
        channel(CHANNEL + 4, 1, true);
        controller.clearHistory(new ClearHistoryParams(-(CHANNEL + 4), 1, true));
        waitFor(() -> state.get("history_cleared:0:0/0/" + (CHANNEL + 4)) != null);
        assertEquals("all", state.get("history_cleared:0:0/0/" + (CHANNEL + 4)));
    }

    @Test
    public void inviteJoinKeepsTheNickname() {
        channel(CHANNEL + 5, 1, false);
        TLRPC.TL_channels_exportChannelInvite export = new TLRPC.TL_channels_exportChannelInvite();
        export.channel = controller.getInputChannel(CHANNEL + 5);
        AtomicReference<TlObject> invite = new AtomicReference<>();
        controller.getConnectionsManager().sendRequest(export, (response, error) -> invite.set(response));
        waitFor(() -> invite.get() != null);
        String link = ((TLRPC.ChatInvite) invite.get()).link;
        TLRPC.TL_importChatInvite join = new TLRPC.TL_importChatInvite();
        join.hash = link.substring(link.lastIndexOf('/') + 1);
        join.nickName = "reader";
        AtomicReference<TlObject> updates = new AtomicReference<>();
        controller.getConnectionsManager().sendRequest(join, (response, error) -> updates.set(response));
        waitFor(() -> updates.get() != null);
        assertTrue(updates.get() instanceof TLRPC.TL_updates);
        assertEquals("News " + (CHANNEL + 5), ((TLRPC.TL_updates) updates.get()).chats.get(0).title);
        assertTrue(ChannelHandlers.isMember(state, CHANNEL + 5, SELF));
        assertEquals("reader", state.get("member:" + (CHANNEL + 5) + ":" + SELF));
    }

    @Test
    public void channelFullRoundTrip() {
        TLRPC.TL_channelFull full = new TLRPC.TL_channelFull();
        full.id = 5;
        full.about = "about";
        full.participants_count = 9;
        full.tagCodes.add(3);
        full.geoPoint = new TLRPC.GeoPointBase();
        full.geoPoint.name = "Harbour";
        full.geoPoint.lat = 1.5;
        TlStream out = new TlStream();
        full.writeParams(out);
        TlStream in = new TlStream(out.toByteArray());
        TLRPC.ChatFull read = TLRPC.parseAs(TLRPC.ChatFull.class, in, in.readInt32(true), true);
        assertEquals("about", read.about);
        assertEquals(9, read.participants_count);
        assertEquals(3, (int) read.tagCodes.get(0));
        assertTrue(ChatUtils.hasLocation(read));
        assertEquals("Harbour", ChatUtils.getLocationText(read));
        assertNotNull(read);
    }

    TLRPC.RpcError errorOf(TlObject request) {
        AtomicReference<TLRPC.RpcError> result = new AtomicReference<>();
        controller.getConnectionsManager().sendRequest(request, (response, error) -> result.set(error));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void anInviteLinkShowsItsChannelAndAnUnknownOneIsRefused() {
        channel(CHANNEL + 6, 2, false);
        String link = ChannelHandlers.inviteLink(state, CHANNEL + 6);
        TLRPC.CheckChatInviteRequest check = new TLRPC.CheckChatInviteRequest();
        check.hash = link.substring(link.lastIndexOf('/') + 1);
        AtomicReference<TlObject> invite = new AtomicReference<>();
        controller.getConnectionsManager().sendRequest(check, (response, error) -> invite.set(response));
        waitFor(() -> invite.get() != null);
        TLRPC.Chat chat = ((TLRPC.ChatInviteLink) invite.get()).chat;
        assertEquals("News " + (CHANNEL + 6), chat.title);
        assertTrue(chat.left);
        assertEquals(2, chat.participants_count);
        TLRPC.CheckChatInviteRequest unknown = new TLRPC.CheckChatInviteRequest();
        unknown.hash = "nothing";
        assertEquals("INVITE_HASH_INVALID", errorOf(unknown).text);
    }

    @Test
    public void statsOfAnUnknownChannelAreRefused() {
        org.normebex.tgnet.AuthTypes.InputChannelRequest stats = new org.normebex.tgnet.AuthTypes.InputChannelRequest();
        stats.inputChannel = new TLRPC.InputChannel();
        stats.inputChannel.channel_id = 99;
        assertEquals("CHANNEL_INVALID", errorOf(stats).text);
    }
}

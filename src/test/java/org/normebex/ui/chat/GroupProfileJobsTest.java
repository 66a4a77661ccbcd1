/*
 * Drives the group profile through the running app under Robolectric. Each test seeds the test
 * server's state with users, a group and memberships, then opens the group's chat and taps its
 * header to reach the profile. From there it acts through taps, long presses, menus and dialogs.
 * Results are read back either from the same server state map, under keys such as "channel:<id>"
 * or "chat_admin:<id>:<user>", or from the fragment that last() returns. The transfer helper
 * stores a password hash and an email for account slot 0 and always clears them again in its
 * finally block, so the tests after it start without them.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.AccountController;
import org.normebex.messenger.MessagesController;
import org.normebex.server.ChatHandlers;
import org.normebex.server.GroupCallHandlers;
import org.normebex.server.GroupHandlers;
import org.normebex.server.ChannelHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.components.voip.VoipHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The group profile's jobs: the group chat's header opens it, then the user acts on it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupProfileJobsTest extends ProfileTestBase {

    /**
     * Base group id. The tests add a different offset to it, and one uses 9301, so every test in
     * this class works on a group id of its own.
     */
    static final int GROUP = 9100;

    /** Presses the positive button of the dialog on the screen. */
    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Starts the app, opens the group's chat (as the chats list does) and taps its header. */
    GroupProfile_V2 openProfile(int id, boolean member, String username, int creator) {
        // Ada (2001) is put on the server before each profile opens, because many tests use her as
        // the creator, a member or the target of an action.
        ChatHandlers.addUser(state, user(2001, "Ada", "", "ada", ""));
        // The group is created with the given creator. Passing SELF makes the app's user its
        // owner, which the owner-only tests need; passing 2001 leaves the user as a plain member.
        GroupHandlers.addGroup(state, id, "Hikers", username, "Weekend walks", creator);
        if (member) {
            // Only a member gets the full info. Non-members therefore wait for the title alone, as
            // the check two lines below shows.
            ChannelHandlers.addMember(state, id, SELF, "");
        }
        openFromHeader(id);
        text("Hikers");
        if (member) {
            text("Weekend walks"); // the full info has loaded: the actions that need it act only then
        }
        // After the header tap the top fragment is expected to be the group profile. Any other
        // fragment makes the cast fail the test.
        return (GroupProfile_V2) last();
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void openShowsTitleDescriptionAndLink() {
        openProfile(GROUP, true, "hikers", 2001);
        text("Weekend walks");
        text("Media Photo");
        text("Yesterday Message Count"); // the group's statistics card
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void theMediaTabsSearchIconShowsOnceTheTabsReachTheTopAndKeepsTheMatchingItems() {
        // Two link messages give the Link tab two items, so the search typed later can be seen to
        // drop one of them and keep the other.
        ChatHandlers.addGroupMessage(state, GROUP + 21, 2001, "Trail at https://example.org/trail");
        ChatHandlers.addGroupMessage(state, GROUP + 21, 2001, "Lake at https://example.org/lake");
        GroupProfile_V2 profile = openProfile(GROUP + 21, true, "", 2001);
        // The strip is scrolled and the Link tab touched again on every retry, until the lake
        // message shows. This covers the case where the tab is still off screen or the tab list is
        // still loading.
        waitFor(() -> {
            for (android.view.View strip : views()) {
                if (strip instanceof com.google.android.material.tabs.TabLayout) {
                    strip.scrollBy(strip.getWidth(), 0); // the user swipes the tab strip to its end
                }
            }
            touch(text("Media Link"));
            return shown().contains("Lake at https://example.org/lake");
        });
        // Climbs from the tab's label up to the GroupTabsView. The view above it is the profile's
        // list, which the next line scrolls.
        android.view.View tabs = text("Media Link");
        while (!(tabs instanceof GroupProfile_V2.GroupTabsView)) {
            tabs = (android.view.View) tabs.getParent();
        }
        ((android.view.View) tabs.getParent()).scrollBy(0, tabs.getTop()); // the profile's list, up to the tabs
        // Menu item 2 is the search icon. It must be both present and VISIBLE before the tap,
        // because it appears only once the tabs reach the top.
        waitFor(() -> profile.actionBar.createMenu().getItem(2) != null
                && profile.actionBar.createMenu().getItem(2).getVisibility() == android.view.View.VISIBLE);
        tap(profile.actionBar.createMenu().getItem(2));
        // The first EditText inside the action bar's search view is the query field.
        List<EditText> fields = find(profile.actionBar.getSearchView(), EditText.class);
        fields.get(0).setText("lake");
        // Typing "lake" must remove the trail message from the screen, while the lake message
        // stays listed.
        waitFor(() -> !shown().contains("Trail at https://example.org/trail"));
        text("Lake at https://example.org/lake");
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void theCreatorBansAMemberFromTheirProfile() {
        // Ada joins as a plain member, and the next line makes SELF the creator. Only then does
        // her profile offer the ban bar.
        ChannelHandlers.addMember(state, GROUP + 14, 2001, "");
        openProfile(GROUP + 14, true, "", SELF);
        waitWhileTimePasses(() -> shown().contains("Ada"));
        tap(text("Ada"));
        waitFor(() -> last() instanceof UserProfileActivity);
        tap(text("Ban From The Group")); // the profile's ban bar
        waitFor(() -> last() instanceof org.normebex.ui.ChatRightsEditor);
        tapEditorButton("Ban From The Group");
        // The server records a ban under "chat_banned:<group>:<user>", here
        // "chat_banned:9114:2001".
        waitFor(() -> state.get("chat_banned:" + (GROUP + 14) + ":2001") != null);
        // After the ban the editor and the member's profile close and the app goes back to the
        // group profile.
        waitFor(() -> last() instanceof GroupProfile_V2);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void theCreatorBansABotFromItsProfile() {
        TLRPC.User bot = user(2131, "Dice", "Bot", "dicebot", "");
        // With the bot flag set, tapping the member opens BotProfileActivity instead of
        // UserProfileActivity. The ban bar is then reached from that screen.
        bot.bot = true;
        ChatHandlers.addUser(state, bot, "");
        ChannelHandlers.addMember(state, GROUP + 15, 2131, "");
        openProfile(GROUP + 15, true, "", SELF);
        waitWhileTimePasses(() -> shown().contains("Dice Bot"));
        tap(text("Dice Bot"));
        waitFor(() -> last() instanceof BotProfileActivity);
        tap(text("Ban From The Group"));
        waitFor(() -> last() instanceof org.normebex.ui.ChatRightsEditor);
        tapEditorButton("Ban From The Group");
        // Same ban key as for a person, with the bot's id: "chat_banned:9115:2131".
        waitFor(() -> state.get("chat_banned:" + (GROUP + 15) + ":2131") != null);
        waitFor(() -> last() instanceof GroupProfile_V2);
    }

    /** Taps the rights editor's button of the text, not the title that shows the same words. */
    private void tapEditorButton(String label) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects every view under the editor whose
        // text contains the label. That includes the title, which shows the same words.
        ArrayList<android.view.View> found = new ArrayList<>();
        last().fragmentView.findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        // Only views with a click listener are kept, so the title drops out. If nothing clickable
        // matched, get(0) throws and the test fails.
        found.removeIf(v -> !v.hasOnClickListeners());
        tap(found.get(0));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void theActionRowBelowTenMembersOpensTheGroupSettings() {
        // Adds ten users, Walker1 to Walker10 with ids 3001 to 3010, and makes each a member of
        // the group.
        for (int i = 1; i <= 10; i++) {
            ChatHandlers.addUser(state, user(3000 + i, "Walker" + i, "", "", ""));
            ChannelHandlers.addMember(state, GROUP + 11, 3000 + i, "");
        }
        openProfile(GROUP + 11, true, "", 2001);
        waitWhileTimePasses(() -> shown().contains("Walker1"));
        android.view.View page = text("Walker1");
        // Climbs from the first member's row up to the RecyclerView of the members page, so that
        // this page, not the profile's outer list, is scrolled.
        while (!(page instanceof androidx.recyclerview.widget.RecyclerView)) {
            page = (android.view.View) page.getParent();
        }
        ((androidx.recyclerview.widget.RecyclerView) page).scrollToPosition(11); // the user scrolls the members page down
        TextView row = text("Group Manage");
        assertEquals(org.normebex.ui.Cells.TextCell.class, row.getParent().getClass()); // the members page's row
        tap(row);
        // Tapping the members page's manage row opens the group settings screen.
        waitFor(() -> last() instanceof GroupInfoFragment);
    }

    @Test
    public void theGroupCallButtonStartsTheGroupsVoiceChat() {
        openProfile(GROUP + 16, true, "", 2001);
        // Granting RECORD_AUDIO up front lets the tap start the call without a permission prompt.
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        tap(text("Group Call Button"));
        waitWhileTimePasses(() -> shown().contains("0 others in the call")); // the call's panel, connected to the group's room
        // The server's call is looked up by the id of the call the app now holds. Its chatId
        // proves the call belongs to this group.
        GroupCallHandlers.Call call = GroupCallHandlers.calls(state).byId.get(VoipHelper.currentCall.id);
        assertEquals(GROUP + 16, call.chatId);
        tap(text("Leave"));
        // Leaving must make the server mark the call discarded.
        waitFor(() -> call.discarded);
    }

    @Test
    public void aMemberJoinsTheLiveVoiceChatWithoutEndingItForAll() {
        // A call already running on the server, created by Ada (2001) and with her listed as a
        // member, so the button joins it instead of starting a new one.
        GroupCallHandlers.Call live = new GroupCallHandlers.Call();
        live.id = 91170;
        live.accessHash = 7;
        live.chatId = GROUP + 17;
        live.creator = 2001;
        live.members.put(2001, true);
        GroupCallHandlers.calls(state).byId.put(live.id, live);
        openProfile(GROUP + 17, true, "", 2001);
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        tap(text("Group Call Button"));
        text("0 others in the call");
        // The app holds the existing call's id (91170), not a new call.
        assertEquals(live.id, VoipHelper.currentCall.id);
        // Joining marks SELF as present (TRUE) in the call's members map.
        assertEquals(Boolean.TRUE, live.members.get(SELF));
        assertFalse(shown().contains("End for all")); // only its creator ends it
        tap(text("Leave"));
        // Leaving flips SELF's entry to FALSE. The next line checks that the call itself stays
        // open for the others.
        waitFor(() -> Boolean.FALSE.equals(live.members.get(SELF)));
        assertFalse(live.discarded);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void invitedFriendsJoinAndThePickerCloses() {
        // Ben exists on the server but is not a member of the group.
        ChatHandlers.addUser(state, user(2002, "Ben", "", "ben", ""));
        openProfile(GROUP + 18, true, "", SELF);
        // Ben is also put into account 0's MessagesController, so the app knows him when the
        // picker lists friends.
        MessagesController.getInstance(0).putUser(user(2002, "Ben", "", "ben", ""), false);
        waitWhileTimePasses(() -> shown().contains("Invite friends"));
        tap(text("Invite friends"));
        waitFor(() -> last() instanceof org.normebex.ui.GroupCreateActivity);
        tap(text("Ben"));
        tap(text("Completed"));
        // Picking Ben and tapping Completed must add him on the server, after which the picker
        // closes back to the profile.
        waitFor(() -> ChannelHandlers.isMember(state, GROUP + 18, 2002));
        waitFor(() -> last() instanceof GroupProfile_V2);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void theCreatorKicksAMemberOutOfTheList() {
        ChannelHandlers.addMember(state, GROUP + 19, 2001, "");
        // SELF is the creator here, so the long-press menu on Ada's row offers Kick.
        openProfile(GROUP + 19, true, "", SELF);
        waitWhileTimePasses(() -> shown().contains("Ada"));
        longPress(text("Ada"));
        tap(text("Kick From Group"));
        waitFor(() -> !ChannelHandlers.isMember(state, GROUP + 19, 2001));
        // After the server drops her, Ada's row must also leave the list.
        waitWhileTimePasses(() -> !shown().contains("Ada"));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void anAdminGivesAnotherAdminMoreRights() {
        // SELF holds only add_admins, which is enough to edit another admin's rights.
        TLRPC.ChatAdminRights mine = new TLRPC.ChatAdminRights();
        mine.add_admins = true;
        TLRPC.ChatAdminRights hers = new TLRPC.ChatAdminRights();
        hers.change_info = true;
        state.put("chat_admin:" + (GROUP + 20) + ":" + SELF, mine);
        state.put("chat_admin:" + (GROUP + 20) + ":2001", hers);
        ChatHandlers.addUser(state, user(2002, "Ben", "", "ben", ""));
        ChannelHandlers.addMember(state, GROUP + 20, 2001, "");
        // Ben (2002) is the creator, so SELF acts as a plain admin and not as the owner.
        openProfile(GROUP + 20, true, "", 2002);
        waitWhileTimePasses(() -> shown().contains("Ada"));
        longPress(text("Ada"));
        tap(text("Set As Admin"));
        waitFor(() -> last() instanceof org.normebex.ui.ChatRightsEditor);
        text("Pin Messages").performClick(); // the check box
        tapEditorButton("Set As Admin");
        // Waits until the server's stored rights for Ada include pin_messages, the box ticked in
        // the editor.
        waitFor(() -> ((TLRPC.ChatAdminRights) state.get("chat_admin:" + (GROUP + 20) + ":2001")).pin_messages);
        assertTrue(((TLRPC.ChatAdminRights) state.get("chat_admin:" + (GROUP + 20) + ":2001")).change_info); // shown ticked, kept
        waitFor(() -> last() instanceof GroupProfile_V2);
    }

    @Test
    public void muteForAnHourReachesTheServer() {
        openProfile(GROUP + 1, true, "", 2001);
        tap(text("Slience"));
        tap(text("Mute For 1 hour"));
        // The mute reaches the server as TRUE under "channel_quiet:0:9101".
        waitFor(() -> Boolean.TRUE.equals(state.get("channel_quiet:0:" + (GROUP + 1))));
        text("Cancel Slience"); // the button now offers to unmute
    }

    @Test
    public void clearHistoryIsKeptOnTheServer() {
        openProfile(GROUP + 2, true, "", 2001);
        tap(text("More"));
        tap(text("Clear Chat"));
        confirm();
        // Advances the main looper by five seconds, so that delayed work posted after the confirm
        // runs before the server key is checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The server records the clear under "history_cleared:0:0/0/9102".
        waitFor(() -> state.get("history_cleared:0:0/0/" + (GROUP + 2)) != null);
    }

    @Test
    public void autoDeleteReachesTheServer() {
        openProfile(GROUP + 3, true, "", SELF);
        tap(text("More"));
        tap(text("Auto Delete Messages1"));
        tap(text("1 day"));
        // "1 day" reaches the server as 86400 seconds under "channel_ttl:9103".
        waitFor(() -> Integer.valueOf(86400).equals(state.get("channel_ttl:" + (GROUP + 3))));
    }

    @Test
    public void leaveRemovesTheMember() {
        // Ada is the creator, so SELF is a plain member and the menu offers Leave.
        openProfile(GROUP + 4, true, "", 2001);
        tap(text("More"));
        tap(text("Leave Mega Menu"));
        confirm();
        waitFor(() -> !ChannelHandlers.isMember(state, GROUP + 4, SELF));
    }

    @Test
    public void disbandDeletesTheGroup() {
        ChannelHandlers.addMember(state, GROUP + 5, 2001, "");
        // SELF is the creator, which the disband item needs. Ada is a member so the test can check
        // members are dropped too.
        openProfile(GROUP + 5, true, "", SELF);
        tap(text("More"));
        tap(text("Disband Group Menu"));
        confirm();
        // Disbanding removes the group's "channel:<id>" entry and, as the next line checks, Ada's
        // membership.
        waitFor(() -> state.get("channel:" + (GROUP + 5)) == null);
        assertFalse(ChannelHandlers.isMember(state, GROUP + 5, 2001));
    }

    /** Opens the ownership check from the profile's More menu, taps Ada and sends the password typed in. */
    void transfer(int id, String password) {
        // The account's password hash is built from "secret". The tests pass "secret" to succeed
        // and "guess" to fail.
        state.put("password_hash:0", AccountController.passwordHash(null, "secret"));
        state.put("email:0", "sam@example.org");
        try {
            openProfile(id, true, "", SELF);
            // Ada is made a member only after the profile is open. She is the one picked as the
            // new owner.
            ChannelHandlers.addMember(state, id, 2001, "");
            tap(text("More"));
            tap(text("Group Transfer"));
            waitFor(() -> last() instanceof TransferOwnerCheckFragment);
            tap(text("Ada"));
            TextView send = text("Transfer");
            // The password field is the first EditText in the dialog that opened after Ada was
            // tapped.
            List<EditText> fields = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
            fields.get(0).setText(password);
            tap(send);
            // Ends on either outcome: the check screen closes on success, or a toast shows on
            // failure.
            waitFor(() -> !(last() instanceof TransferOwnerCheckFragment) || ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Runs even when a step above fails, so later tests never see a stored password or
            // email.
            state.put("password_hash:0", null);
            state.put("email:0", null);
        }
    }

    @Test
    public void transferOwnershipHandsTheGroupToAMember() {
        transfer(GROUP + 12, "secret");
        // state.get with default 0 reads the creator id. After the transfer it is Ada's 2001.
        waitFor(() -> state.get("channel_creator:" + (GROUP + 12), 0) == 2001);
        // Back on the profile, the app's own copy of the chat must no longer mark SELF as creator.
        waitFor(() -> last() instanceof GroupProfile_V2 && !MessagesController.getInstance(0).getChat(GROUP + 12).creator);
    }

    @Test
    public void aWrongPasswordKeepsTheOwner() {
        transfer(GROUP + 13, "guess");
        waitFor(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        // With the wrong password, the creator stays SELF.
        assertEquals(SELF, (int) state.get("channel_creator:" + (GROUP + 13), 0));
    }

    @Test
    public void aPrivateGroupShowsItsInviteLink() {
        // An empty username makes the group private, so the profile shows an invite link instead
        // of a public one.
        openProfile(GROUP + 6, true, "", SELF);
        // The server makes the invite link once the profile asks for it, and the next line
        // requires that same link on screen.
        waitFor(() -> state.get("invite_link:" + (GROUP + 6)) != null);
        text((String) state.get("invite_link:" + (GROUP + 6)));
    }

    @Test
    public void longPressOnTheLinkCopiesIt() {
        openProfile(GROUP + 8, true, "hikers8", 2001);
        text("Weekend walks"); // the full info is in
        longPressCopiesTheLink("hikers8");
    }

    @Test
    public void joinButtonMakesTheUserAMember() {
        // SELF is not a member here (member false), so the profile offers Join Group.
        openProfile(GROUP + 7, false, "hikers7", 2001);
        waitFor(() -> MessagesController.getInstance(0).getChatFull(GROUP + 7) != null); // loaded: the loading cover is gone
        touch(text("Join Group"));
        waitWhileTimePasses(() -> ChannelHandlers.isMember(state, GROUP + 7, SELF));
    }

    @Test
    public void anInviteLinkJoinsAnAnonymousGroupUnderANickname() {
        ChatHandlers.addUser(state, user(2001, "Ada", "", "ada", ""));
        // The group is anonymous, so joining asks for a nickname.
        GroupHandlers.addGroup(state, GROUP + 9, "Hikers", "", "Weekend walks", 2001).anonymous = true;
        String link = ChannelHandlers.inviteLink(state, GROUP + 9);
        // The app is started by a VIEW intent carrying the invite link instead of through the
        // chats list. The link alone must open the group profile.
        activity = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        waitFor(() -> last() instanceof GroupProfile_V2);
        waitFor(() -> MessagesController.getInstance(0).getChatFull(GROUP + 9) != null);
        touch(text("Join Group"));
        TextView done = text("Completed"); // the nickname dialog, with a nickname the server made up
        List<EditText> fields = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("Trailblazer");
        tap(done);
        waitWhileTimePasses(() -> ChannelHandlers.isMember(state, GROUP + 9, SELF));
        // The server stores the chosen nickname as the member entry under "member:9109:<SELF>".
        assertEquals("Trailblazer", state.get("member:" + (GROUP + 9) + ":" + SELF));
        waitFor(() -> last() instanceof ChatFragment2); // the group's chat opens and stays
    }

    @Test
    public void theLinkRowOpensTheQrSheetWhoseButtonCopiesTheLink() {
        openProfile(9301, true, "rowers", SELF);
        String link = "https://" + MessagesController.getInstance(0).linkPrefix + "/rowers";
        RecyclerListView list = list();
        tapRow(rowOf(list, link));
        tap(text("Copy Link"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The QR sheet's button puts exactly that link on the clipboard.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

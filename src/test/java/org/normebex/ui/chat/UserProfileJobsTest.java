/*
 * Drives a user's or a bot's profile through the app's UI under Robolectric, and checks each
 * result on screen and in the server state held in `state`. openBotProfile reaches a bot's profile
 * by opening its chat and tapping the chat's title. The tests then tap a button, row or menu item
 * and wait until last(), the fragment on top, or the server's records change. Share and
 * add-to-group flows pass through a DialogsActivity picker before the stored message or membership
 * is checked. Call tests follow both CallHandlers' record and VoIPService's shared instance, and
 * push the main looper's clock forward to reach the call timeouts.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.voip.VoIPService;
import org.normebex.server.CallHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.VoIPActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.tatotalk.app.R;

/**
 * A user's profile as a user goes: a chat's header opens it; it shows the user and its buttons
 * message and add the user, checked on the screen and on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileJobsTest extends ChatTestBase {

    @Test
    public void chatHeaderOpensTheProfileWithTheUsersNameUsernameAndBio() {
        // The profile is expected to show the full name built from first and last name ("Bob" +
        // "Stone" gives "Bob Stone"), the username with an @ in front ("@bobstone"), and the bio
        // passed as openProfile's second argument.
        openProfile(user(2101, "Bob", "Stone", "bobstone", "15552222"), "Likes boats");
        text("Bob Stone");
        text("@bobstone");
        text("Likes boats");
    }

    @Test
    public void sendMessageButtonOpensTheChatWithTheUser() {
        UserProfileActivity profile = openProfile(user(2102, "Cara", "Lee", "cara", "15553333"), "");
        // The button is found by its literal label "Send Messages1", so a change to that string
        // breaks this lookup.
        tap(text("Send Messages1"));
        waitFor(() -> last() instanceof ChatFragment2);
        assertEquals(2102, ((ChatFragment2) last()).getCurrentUser().id);
        // This is a reference comparison: it passes only if a new fragment, not the profile, is
        // now on top.
        assertTrue(profile != last());
    }

    @Test
    public void botChatHeaderOpensTheBotProfileWithItsDescription() {
        TLRPC.User bot = user(2108, "Helper", "Bot", "helperbot", "");
        // The bot flag is set before the user is registered; the test relies on it to get a
        // BotProfileActivity instead of a user profile from the title tap.
        bot.bot = true;
        // The third argument is the description that the bot profile is expected to show below.
        ChatHandlers.addUser(state, bot, "Answers questions");
        ChatFragment2 chat = openChat(bot, "Hi, I am a bot");
        tap(chat.actionBar.getTitleView());
        waitFor(() -> last() instanceof BotProfileActivity);
        text("Answers questions");
    }

    /** Opens the chat with the bot from the chats tab, then its profile from the chat's header. */
    BotProfileActivity openBotProfile(int id, String name, String username) {
        // The last name is fixed to "Bot", so the display name is name plus " Bot"; for example,
        // "Sage" gives "Sage Bot", which the share tests match on.
        TLRPC.User bot = user(id, name, "Bot", username, "");
        bot.bot = true;
        ChatHandlers.addUser(state, bot, "");
        ChatFragment2 chat = openChat(bot, "Hi, I am " + name);
        tap(chat.actionBar.getTitleView());
        waitFor(() -> last() instanceof BotProfileActivity);
        // The cast relies on the wait above having seen a BotProfileActivity on top.
        return (BotProfileActivity) last();
    }

    @Test
    public void botsAddToGroupRowAddsTheBotToTheGroupPicked() {
        // The group is created on the server before the profile opens, so it already exists when
        // the chat picker lists "Quiz Night".
        org.normebex.server.GroupHandlers.addGroup(state, 5131, "Quiz Night", null, "", SELF);
        openBotProfile(2121, "Quiz", "quizbot");
        tapRow(text(string(R.string.addToGroup)));
        waitFor(() -> last() instanceof org.normebex.ui.DialogsActivity);
        tap(text("Quiz Night"));
        // Success is read on the server as member 2121, the bot's id, in chat 5131, the group's id
        // above.
        waitFor(() -> org.normebex.server.ChannelHandlers.isMember(state, 5131, 2121));
    }

    @Test
    public void walletBotsWalletRowOpensTheWallet() {
        // The bot is given UserObjectUtils.SPECIAL_USER_ID as its id, and the wallet row is then
        // looked for on its profile.
        openBotProfile(org.normebex.messenger.UserObjectUtils.SPECIAL_USER_ID, "Wallet", "walletbot");
        tapRow(text(string(R.string.OpenWallet)));
        waitFor(() -> last() instanceof org.normebex.ui.walletactivities.WalletActivity);
    }

    @Test
    public void botsShareMenuItemSharesTheBotsLink() {
        BotProfileActivity profile = openBotProfile(2122, "Tide", "tidebot");
        // The chosen menu item shows its Share entry in a separate popup window, which is why
        // tapInWindows scans every window instead of the activity's views.
        tap(profile.actionBar.createMenu().getItem(5));
        tapInWindows(string(R.string.Share));
        // Sharing starts a chooser intent; the real share intent is inside its EXTRA_INTENT, and
        // its text must end with "/" plus the bot's username.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/tidebot"));
    }

    @Test
    public void botsUsernameRowSendsTheBotToTheChatPicked() {
        // A message from Uma gives a chat with her, so the picker has "Uma Hale" to tap.
        ChatHandlers.addUser(state, user(2124, "Uma", "Hale", "uma", "15552124"));
        ChatHandlers.addMessage(state, 2124, SELF, "hi from Uma");
        openBotProfile(2123, "Sage", "sagebot");
        // The row is found by the bare username, without the @.
        tapRow(text("sagebot"));
        waitFor(() -> last() instanceof org.normebex.ui.DialogsActivity);
        tap(text("Uma Hale"));
        // The forwarded card's text must start with the bot's full name, "Sage Bot", and contain
        // "@sagebot".
        waitFor(() -> ChatHandlers.messages(state, SELF, 2124).stream().anyMatch(m -> m.message.startsWith("Sage Bot") && m.message.contains("@sagebot")));
    }

    @Test
    public void contactBotsShareContactRowSendsTheBotToTheChatPicked() {
        ChatHandlers.addUser(state, user(2126, "Vic", "Lane", "vic", "15552126"));
        ChatHandlers.addMessage(state, 2126, SELF, "hi from Vic");
        // The bot is made one of SELF's contacts before its profile opens; the Share Contact row
        // is then looked for.
        ChatHandlers.contacts(state, SELF).add(2125);
        openBotProfile(2125, "Rune", "runebot");
        tapRow(text(string(R.string.ShareContact_v1)));
        waitFor(() -> last() instanceof org.normebex.ui.DialogsActivity);
        tap(text("Vic Lane"));
        waitFor(() -> ChatHandlers.messages(state, SELF, 2126).stream().anyMatch(m -> m.message.startsWith("Rune Bot") && m.message.contains("@runebot")));
    }

    /** Taps the text in whichever window (a popup's included) shows it. */
    private void tapInWindows(String label) {
        // This wait is given a condition that holds at once, so any pause comes from waitFor
        // itself, before the windows are read.
        waitFor(() -> true);
        // WindowManagerGlobal lists the root view of every attached window, popups included, and
        // the first window whose texts contain the label is used.
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (texts(window).contains(label)) {
                tap(text(window, label));
                return;
            }
        }
        // No window showed the label, so the test fails with the label as the message.
        throw new AssertionError(label);
    }

    @Test
    public void voiceCallButtonCallsTheUserAndHangingUpCancelsTheCall() {
        VoIPActivity call = callFromProfile(user(2111, "Gus", "Bell", "gus", "15552111"));
        // The server's record appears once the call request reaches it. kept holds that object so
        // its reason can still be read after callOf stops returning it.
        waitFor(() -> CallHandlers.callOf(state, 2111) != null);
        CallHandlers.Call kept = CallHandlers.callOf(state, 2111);
        assertEquals(SELF, kept.from);
        // Hang-up must wait until the service's call carries the server record's id, so that it
        // ends this very call.
        waitFor(() -> VoIPService.getSharedInstance().getCall().id == kept.id);

        call.findViewById(R.id.ivAudioHangUp).performClick();
        waitFor(() -> string(R.string.VoIPCallCancelled).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> kept.reason instanceof TLRPC.TL_phoneCallDiscardReasonCancelled);
        assertTrue(CallHandlers.callOf(state, 2111) == null);
        // an ended call is not ended again when the no-answer time passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Both the toast and the reason must still read Cancelled. A second ending would give the
        // no-answer toast and a Missed reason, as aCallNobodyAnswersEndsAsNoAnswer shows after the
        // same 61 seconds.
        assertEquals(string(R.string.VoIPCallCancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(kept.reason instanceof TLRPC.TL_phoneCallDiscardReasonCancelled);
    }

    /** A new user's first call asks for the microphone; once allowed, the call goes out without a second tap. */
    @Test
    public void aFirstCallAsksForTheMicrophoneAndGoesOutOnceAllowed() {
        openProfile(user(2114, "Jo", "Vance", "jo_v", "15552114"), "");
        // No microphone permission has been granted in this test, so the tap ends in a permission
        // request instead of a call.
        tap(text(string(R.string.VoiceCall)));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The request code is checked here and handed back unchanged in the result below.
        assertEquals(101, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is filled with zeros, which is PERMISSION_GRANTED for every requested
        // permission. The grant on the shadow application above makes later permission checks
        // agree with this result.
        activity.onRequestPermissionsResult(101, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // No second tap follows; a started VoIPService shows that the permission result alone sent
        // the call out.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoIPService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void callingAUserInAnotherCallShowsTheLineIsBusy() {
        // User 2112 is first put in a call from 2199. The final assertion checks that this call is
        // still the one recorded for 2112, so the new call did not replace it.
        CallHandlers.startCall(state, 2199, 2112, false);
        callFromProfile(user(2112, "Hal", "Moss", "hal", "15552112"));
        waitFor(() -> string(R.string.VoIPVoiceLineBusy).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2199, CallHandlers.callOf(state, 2112).from);
    }

    @Test
    public void aCallNobodyAnswersEndsAsNoAnswer() {
        callFromProfile(user(2113, "Ida", "Park", "ida", "15552113"));
        waitFor(() -> CallHandlers.callOf(state, 2113) != null);
        CallHandlers.Call kept = CallHandlers.callOf(state, 2113);
        waitFor(() -> VoIPService.getSharedInstance().getCall().id == kept.id);
        // The main looper's clock moves 61 seconds forward while nobody answers on the server
        // side.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(string(R.string.VoIPNoAnswer), ShadowToast.getTextOfLatestToast());
        waitFor(() -> kept.reason instanceof TLRPC.TL_phoneCallDiscardReasonMissed);
    }

    @Test
    public void blockRowBlocksTheUserOnTheServerAfterConfirming() {
        UserProfileActivity profile = openProfile(user(2114, "Jo", "West", "jo", "15552114"), "");
        // The block row may lie below the visible part of the list, so scrollTo moves the list
        // first.
        tapRow(scrollTo(profile, string(R.string.AddToBlackListRow)));
        // The block reaches the server only after OK in this confirmation dialog; the row then
        // reads DeleteUserBlockList.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(text(dialog.getWindow().getDecorView(), string(R.string.OK)));
        waitFor(() -> ChatHandlers.blocked(state, SELF).contains(2114));
        text(string(R.string.DeleteUserBlockList));
    }

    @Test
    public void shareButtonSendsTheContactToTheChatPicked() {
        ChatHandlers.addUser(state, user(2117, "Lou", "Gray", "lou", "15552117"));
        ChatHandlers.addMessage(state, 2117, SELF, "hi from Lou");
        ChatHandlers.contacts(state, SELF).add(2116);
        openProfile(user(2116, "Max", "Reed", "maxreed", "15552116"), "");
        // For a contact the share button sits in the "More" menu.
        tap(text(string(R.string.More)));
        tapInWindows(string(R.string.ShareContact_v1));
        waitFor(() -> last() instanceof org.normebex.ui.DialogsActivity);
        tap(text("Lou Gray"));
        // The contact card sent to Lou's chat must start with "Max Reed" and contain "@maxreed".
        waitFor(() -> ChatHandlers.messages(state, SELF, 2117).stream().anyMatch(m -> m.message.startsWith("Max Reed") && m.message.contains("@maxreed")));
    }

    @Test
    public void privateChatOpensASecretChatThatSendsToTheUser() {
        ChatHandlers.contacts(state, SELF).add(2127); // for a contact, Intro Private Chat sits in the "More" menu
        openProfile(user(2127, "Wes", "Ito", "wes", "15552127"), "");
        ChatHandlers.messages(state, 2127, SELF).forEach(m -> m.date -= 60); // said a minute before the secret chat, not in its first second
        tap(text(string(R.string.More)));
        tapInWindows(string(R.string.IntroPrivateChat));
        // OK on the confirmation dialog starts the secret chat.
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.OK)));
        waitFor(() -> last() instanceof ChatFragment2);
        ChatFragment2 secret = (ChatFragment2) last();
        // The new top fragment is an encrypted chat whose user_id is the profile's user.
        assertEquals(2127, secret.getEncryptedChat().user_id);
        secret.getMessageField().setText("just us");
        tap(text("Send"));
        text("just us");
        assertTrue(!shown().contains("Hello Wes")); // what was said before the secret chat began
        // The server stores the secret message under SELF and 2127, where it is read back.
        assertTrue(ChatHandlers.messages(state, SELF, 2127).stream().anyMatch(m -> "just us".equals(m.message)));
    }

    @Test
    public void searchGoesBackToTheChatAndShowsTheMessagesHoldingTheText() {
        ChatHandlers.addMessage(state, 2128, SELF, "the blue boat");
        openProfile(user(2128, "Zed", "Holt", "zed", "15552128"), "");
        // This captures the chat fragment already in the stack; Search must return to this same
        // object, not open a new chat.
        ChatFragment2 chat = activity.getActionBarLayout().findFragment(ChatFragment2.class);
        tap(text(string(R.string.Search)));
        waitFor(() -> last() == chat);
        // Upper-case "BOAT" must still find "the blue boat", so the search is expected to ignore
        // case.
        chat.actionBar.getSearchView().getSearchField().setText("BOAT");
        // Messages without the text must drop out: "Hello Zed" has to vanish before the match is
        // checked.
        waitFor(() -> !shown().contains("Hello Zed"));
        text("the blue boat");
    }

    @Test
    public void groupsInCommonRowListsTheGroupsSharedWithTheUser() {
        org.normebex.server.ChannelHandlers.addChannel(state, 5121, "Boat Club", null, "", SELF);
        // Only Boat Club gets 2118 as a member, so one group is in common, and Other Club must not
        // be listed.
        org.normebex.server.ChannelHandlers.addMember(state, 5121, 2118, "");
        org.normebex.server.ChannelHandlers.addChannel(state, 5122, "Other Club", null, "", SELF);
        UserProfileActivity profile = openProfile(user(2118, "Ned", "Hart", "ned", "15552118"), "");
        // The profile is expected to show the count of groups in common, here 1.
        text("1");
        tapRow(scrollTo(profile, string(R.string.GroupsInCommon)));
        waitFor(() -> last() instanceof org.normebex.ui.CommonGroupsActivity);
        assertTrue(!shown().contains("Other Club"));
        // the channel in common opens as a channel: its chat's header leads to the channel's profile
        tap(text("Boat Club"));
        waitFor(() -> last() instanceof ChatFragment2);
        tap(((ChatFragment2) last()).actionBar.getTitleView());
        waitFor(() -> last() instanceof ChannelProfileActivity);
    }

    /** Scrolls the profile's list down, as a finger does, until the text shows. */
    private TextView scrollTo(UserProfileActivity profile, String label) {
        // At most 20 scrolls of 200 pixels, 4000 in all. If the label is still not shown,
        // text(label) below settles the outcome.
        for (int i = 0; i < 20 && !shown().contains(label); i++) {
            profile.listView.scrollBy(0, 200);
            // The same wait runs after each scroll, before shown() is read again.
            waitFor(() -> true);
        }
        return text(label);
    }

    @Test
    public void addContactSendsARequestTheServerKeeps() {
        UserProfileActivity profile = openProfile(user(2105, "Finn", "Ray", "finn", "15556666"), "");
        // The row is matched by its literal label "Add Friends".
        tapRow(scrollTo(profile, "Add Friends"));
        // The friend request shows on the server as 2105 in SELF's applications.
        waitFor(() -> ChatHandlers.applications(state, SELF).contains(2105));
    }

}

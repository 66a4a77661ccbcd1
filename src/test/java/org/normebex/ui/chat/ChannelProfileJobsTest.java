/*
 * Exercises the channel profile through the UI against shared server state. openProfile seeds a
 * creator and a channel, can add the viewer as a member, opens the channel's chat, taps its header
 * and returns the profile fragment on top. Tests then tap through menus and dialogs and wait on
 * two kinds of results: server-state keys such as channel_quiet:0:<id> or channel_creator:<id>,
 * and the fragment at the top of the stack. Each test works on its own channel id, taken from
 * CHANNEL plus a distinct offset, because server state is shared and another channel can carry the
 * same title.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.AccountController;
import org.normebex.messenger.MessagesController;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.moment.ui.MomentLocationActivity;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ActionBar.AlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The channel profile's jobs: the chat's header opens it, then the user acts on it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChannelProfileJobsTest extends ProfileTestBase {

    /**
     * Base id 8800; tests add distinct offsets such as +2, +14, +40 and +41, so none of them
     * reuses another test's channel.
     */
    static final int CHANNEL = 8800;

    /** Starts the app, opens the channel's chat (as the chats list does) and taps its header. */
    ChannelProfileActivity openProfile(int id, boolean member) {
        // By default the channel has no username and user 2001 is its creator; tests that need the
        // creator's actions call the longer form with SELF.
        return openProfile(id, member, "", 2001);
    }

    ChannelProfileActivity openProfile(int id, boolean member, String username, int creator) {
        ChatHandlers.addUser(state, user(2001, "Ada", "", "ada", ""));
        ChannelHandlers.addChannel(state, id, "Harbour News", username, "Boats and tides", creator);
        if (member) {
            ChannelHandlers.addMember(state, id, SELF, "");
        }
        openFromHeader(id);
        // Looking the title up first makes the profile's arrival a precondition of the cast, which
        // would otherwise throw a ClassCastException if the chat were still on top.
        text("Harbour News");
        return (ChannelProfileActivity) last();
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void openShowsTitleDescriptionBoundGameAndSharedLinks() {
        // The clock picks a tag id in 7900..7989; nanoTime can be negative, and then the remainder
        // is negative too, giving ids down to 7811.
        int game = 7900 + (int) (System.nanoTime() % 90);
        ChannelHandlers.addTag(state, game, "Chess Night", 2001);
        // The binding is written straight into state as a mutable list of tag ids under
        // channel_tags:<id>.
        state.put("channel_tags:" + CHANNEL, new ArrayList<>(List.of(game)));
        ChatHandlers.addGroupMessage(state, CHANNEL, 2001, "Tides at https://example.org/tides");
        openProfile(CHANNEL, true);
        text("Boats and tides");
        // Two subscribers means the creator 2001 plus the viewer, who was added as a member.
        text("2 Subscribers");
        text("Associated Group");
        text("Chess Night");
        openMediaLinkTab("Tides at https://example.org/tides");
    }

    /** The tab strip is labelled again once its pages exist, so the tab is tapped until the text shows on its page. */
    void openMediaLinkTab(String shownThere) {
        // Every polling round taps the tab again, until its page shows the expected text.
        waitFor(() -> {
            touch(text("Media Link"));
            return shown().contains(shownThere);
        });
    }

    @Test
    public void joiningPutsTheJoinMessageInTheChannelsChat() {
        openProfile(CHANNEL + 40, false);
        touch(text("Join Group"));
        // The server sends no join message back, so the app writes one into the chat itself.
        waitFor(() -> MessagesController.getInstance(0).dialogMessage.get(-(CHANNEL + 40)) != null);
        // A channel's dialog id is its negated id, here -8840, which is the key into
        // dialogMessage.
        TLRPC.Message joined = MessagesController.getInstance(0).dialogMessage.get(-(CHANNEL + 40)).messageOwner;
        assertTrue(joined.action instanceof TLRPC.TL_messageActionChatAddUser);
        assertEquals(SELF, joined.from_id);
        assertTrue(ChannelHandlers.isMember(state, CHANNEL + 40, SELF));
        // The channel must also be gone from joiningToChannels once the join finishes.
        assertTrue(!MessagesController.getInstance(0).joiningToChannels.contains(CHANNEL + 40));
    }

    @Test
    public void searchGoesBackToTheChannelsChatAndShowsTheMessagesHoldingTheText() {
        ChatHandlers.addGroupMessage(state, CHANNEL + 41, 2001, "high tide at noon");
        ChatHandlers.addGroupMessage(state, CHANNEL + 41, 2001, "low tide at six");
        openProfile(CHANNEL + 41, true);
        // The chat under the profile is captured before Search is tapped, so the wait can check
        // that this very fragment came back on top and not a newly opened chat.
        ChatFragment2 chat = activity.getActionBarLayout().findFragment(ChatFragment2.class);
        tap(text("Search"));
        waitFor(() -> last() == chat);
        // Text typed into the chat's search field should filter out low tide at six and keep only
        // the noon message.
        chat.actionBar.getSearchView().getSearchField().setText("noon");
        waitFor(() -> !shown().contains("low tide at six"));
        text("high tide at noon");
    }

    @Test
    public void muteForAnHourReachesTheServer() {
        openProfile(CHANNEL + 2, true);
        tap(text("Slience"));
        tap(text("Mute For 1 hour"));
        // Muting for an hour stores TRUE under channel_quiet:0:<id>, after which the button reads
        // Cancel Slience.
        waitFor(() -> Boolean.TRUE.equals(state.get("channel_quiet:0:" + (CHANNEL + 2))));
        text("Cancel Slience");
    }

    @Test
    public void leaveRemovesTheMember() {
        openProfile(CHANNEL + 3, true);
        tap(text("More"));
        tap(text("Exit Channel"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ChannelHandlers.isMember(state, CHANNEL + 3, SELF));
    }

    @Test
    public void leavingClosesTheProfileAndTheChat() {
        openProfile(CHANNEL + 14, true);
        tap(text("More"));
        tap(text("Exit Channel"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ChannelHandlers.isMember(state, CHANNEL + 14, SELF));
        // Leaving pops both screens, so neither the profile nor the channel's chat is left on top.
        waitFor(() -> !(last() instanceof ChannelProfileActivity) && !(last() instanceof ChatFragment2));
    }

    @Test
    public void clearHistoryLeavesTheReopenedChatWithoutTheOldMessages() {
        ChatHandlers.addGroupMessage(state, CHANNEL + 4, 2001, "old news");
        openProfile(CHANNEL + 4, true);
        tap(text("More"));
        tap(text("Clear Chat"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        text("History Cleared");
        // the clear goes out when the snack bar's Undo times out
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // What the test waits for is the key's presence (account 0, peer path 0/0/<id>), not its
        // value.
        waitFor(() -> state.get("history_cleared:0:0/0/" + (CHANNEL + 4)) != null);
        // The first back press leaves the profile for the channel's chat below it.
        activity.onBackPressed();
        waitFor(() -> last() instanceof ChatFragment2 && !bubbles().contains("old news")); // the chat open under the profile

        ChatHandlers.addGroupMessage(state, CHANNEL + 4, 2001, "fresh tide");
        // The second back press reaches the chats list, where the channel's row now shows the
        // newest message.
        activity.onBackPressed();
        tap(text("fresh tide")); // the list's row of this channel (another test's channel has the same title)
        waitFor(() -> bubbles().contains("fresh tide"));
        // The old message must stay gone after the chat is reopened, so the server must have kept
        // the clear, not just the chat that was open.
        assertTrue(!bubbles().contains("old news"));
    }

    /** The texts of the chat's message bubbles on the screen. */
    List<String> bubbles() {
        List<String> out = new ArrayList<>();
        for (View v : views()) {
            // Only TextViews whose direct parent is a ChatMessageCell are counted, so other labels
            // on the screen never match.
            if (v instanceof TextView && v.getParent() instanceof org.normebex.ui.Cells.ChatMessageCell) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void longPressOnTheLinkCopiesItAndShareSendsIt() {
        // Giving the channel the username harbour makes it a public link, which the profile shows
        // and shares.
        openProfile(CHANNEL + 6, true, "harbour", 2001);
        text("Boats and tides"); // the full info is in
        longPressCopiesTheLink("harbour");
        tap(text("Share"));
        // Share starts a chooser, so the text to send sits in the chooser's wrapped EXTRA_INTENT.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Harbour News\nhttps://" + MessagesController.getInstance(0).linkPrefix + "/harbour", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void statsAreCountedFromTheMembers() {
        // 30.5 × 365.25 × 86400 = 962,506,800 seconds; the extra half year keeps the computed age
        // at 30 whatever today's date is.
        long thirtyYears = (long) (30.5 * 365.25 * 86400);
        // Seeds user 1001's profile with gender 1 and a birth date 30.5 years back, in seconds.
        state.put("profile_data:1001", "{\"gender\":1,\"birth_date\":" + (System.currentTimeMillis() / 1000 - thirtyYears) + "}");
        openProfile(CHANNEL + 7, true);
        text("Yesterday Message Count");
        // The figures 1:0 and 30 are the ones expected from that one seeded profile, with gender 1
        // and age 30.
        text("1:0");
        text("30");
    }

    @Test
    public void disbandTakesTheCreatorOutOfTheChannel() {
        openProfile(CHANNEL + 8, true, "", SELF);
        // Waiting for the description means the full info has loaded before the More menu is
        // opened.
        text("Boats and tides");
        tap(text("More"));
        tap(text("Delete And Exit"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ChannelHandlers.isMember(state, CHANNEL + 8, SELF));
    }

    @Test
    public void anInviteLinkOpensTheChannelToJoin() {
        ChatHandlers.addUser(state, user(2001, "Ada", "", "ada", ""));
        ChannelHandlers.addChannel(state, CHANNEL + 9, "Harbour News", "", "Boats and tides", 2001);
        String link = ChannelHandlers.inviteLink(state, CHANNEL + 9);
        // A new LaunchActivity is built from an ACTION_VIEW intent carrying the server's invite
        // link, as tapping the link would; it replaces the base class's activity.
        activity = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        waitFor(() -> last() instanceof ChannelProfileActivity);
        text("Harbour News");
        touch(text("Join Group"));
        waitFor(() -> ChannelHandlers.isMember(state, CHANNEL + 9, SELF));
        // Once joined, the app moves on from the profile to the channel's chat.
        waitFor(() -> last() instanceof ChatFragment2);
    }

    @Test
    public void theCreatorMovesTheChannelsPlace() {
        AuthTypes.GeoAddress place = new AuthTypes.GeoAddress();
        place.name = "Old Pier";
        // The place's only field is its name, which the creator's profile shows as a row that can
        // be tapped.
        state.put("channel_geo:" + (CHANNEL + 10), place);
        openProfile(CHANNEL + 10, true, "", SELF);
        tap(text("Old Pier"));
        waitFor(() -> last() instanceof MomentLocationActivity);
        // The first EditText on the location screen is used as the place-name field.
        find(EditText.class).get(0).setText("New Dock");
        tap(text("Completed"));
        waitFor(() -> "New Dock".equals(((TLRPC.GeoPointBase) state.get("channel_geo:" + (CHANNEL + 10))).name));
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void theCreatorChangesTheChannelsTags() {
        // Ids start at 7100..7899, going as low as 6301 when nanoTime is negative; Rowing takes
        // the next id.
        int sailing = 7100 + (int) (System.nanoTime() % 800);
        ChannelHandlers.addTag(state, sailing, "Sailing");
        ChannelHandlers.addTag(state, sailing + 1, "Rowing");
        state.put("channel_tags:" + (CHANNEL + 11), new ArrayList<>(List.of(sailing)));
        openProfile(CHANNEL + 11, true, "", SELF);
        text("Sailing"); // the header names the channel's tag
        touch(text("Group Label"));
        waitFor(() -> last() instanceof TagsEditor);
        text("Rowing").performClick();
        // The save is made by calling the action bar's item listener with item id 1 directly
        // instead of tapping a view.
        last().actionBar.getActionBarMenuOnItemClick().onItemClick(1);
        // The saved list keeps the existing tag first and adds the chosen one after it.
        waitFor(() -> List.of(sailing, sailing + 1).equals(state.get("channel_tags:" + (CHANNEL + 11))));
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void transferOwnershipHandsTheChannelToAMember() {
        // Account 0 gets a password hash and an email so the transfer's password step has
        // something to check; the finally block clears both so later tests do not find them.
        state.put("password_hash:0", AccountController.passwordHash(null, "secret"));
        state.put("email:0", "sam@example.org");
        try {
            openProfile(CHANNEL + 12, true, "", SELF);
            // The member to hand the channel to is added after the profile opens, since here SELF
            // and not 2001 is the creator.
            ChannelHandlers.addMember(state, CHANNEL + 12, 2001, "");
            text("Boats and tides");
            tap(text("Edit"));
            waitFor(() -> last() instanceof GroupInfoFragment);
            touch(text("Group Transfer"));
            waitFor(() -> last() instanceof TransferOwnerCheckFragment);
            tap(text("Ada"));
            // The Transfer button is looked up before the password dialog's field is filled, then
            // tapped once the password is in.
            TextView send = text("Transfer");
            List<EditText> fields = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
            fields.get(0).setText("secret");
            tap(send);
            // Uses a default of 0 until the server reports 2001 as the channel's creator.
            waitFor(() -> state.get("channel_creator:" + (CHANNEL + 12), 0) == 2001);
            waitFor(() -> !(last() instanceof TransferOwnerCheckFragment));
        } finally {
            state.put("password_hash:0", null);
            state.put("email:0", null);
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void searchKeepsTheMediaTabsMatchingItems() {
        ChatHandlers.addGroupMessage(state, CHANNEL + 13, 2001, "Tides at https://example.org/tides");
        ChatHandlers.addGroupMessage(state, CHANNEL + 13, 2001, "Boats at https://example.org/boats");
        ChannelProfileActivity profile = openProfile(CHANNEL + 13, true);
        openMediaLinkTab("Boats at https://example.org/boats");
        View tabs = null;
        for (View v : views()) {
            // If more than one tab strip were on screen, the last one found in the view walk would
            // be kept.
            if (v instanceof ChannelProfileActivity.BottomTabsLayout) {
                tabs = v;
            }
        }
        View list = tabs;
        // Climbs from the tab strip to the RecyclerView that holds it, which is the view that
        // scrolls.
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) {
            list = (View) list.getParent();
        }
        // Scrolling by the strip's top brings it to the top of the list, and only then does the
        // search item (item id 2) become visible.
        list.scrollBy(0, tabs.getTop());
        waitFor(() -> profile.actionBar.createMenu().getItem(2) != null
                && profile.actionBar.createMenu().getItem(2).getVisibility() == View.VISIBLE);
        tap(profile.actionBar.createMenu().getItem(2));
        List<EditText> fields = find(profile.actionBar.getSearchView(), EditText.class);
        // A lower-case query still keeps the Tides message, so the search ignores case.
        fields.get(0).setText("tides");
        waitFor(() -> !shown().contains("Boats at https://example.org/boats"));
        text("Tides at https://example.org/tides");
    }
}

/*
 * Checks rules the group screens keep. Picking users for a label group hands them to the create
 * screen and clears the "new" label flag. A stats screen for a group unknown to the server shows
 * no numbers. A plain member's settings list has no owner rows and no edit fields. A title that is
 * only spaces is neither accepted nor sent to the server.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.server.GroupHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the group jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupRulesTest extends GroupTestBase {

    @Test
    public void labelCreateHandsPickedUsersToTheCreateScreen() {
        // Lena is put on the server before the app starts, and into account 0's MessagesController
        // after it starts, so the user picker can list her.
        TLRPC.User friend = user(2101, "Lena", "Fox", "lena", "15550101");
        ChatHandlers.addUser(state, friend);
        GlobalConfig.INSTANCE.setShowCreateTagGroupNewLabel(true);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        MessagesController.getInstance(0).putUser(friend, false);
        tap(text("Settings"));
        tap(text("Group Create Type"));
        waitFor(() -> last() instanceof CreateTypeFragment);
        tapRow(text("Label Create"));
        waitFor(() -> last() instanceof UserSelectActivity);
        assertFalse(GlobalConfig.INSTANCE.getShowCreateTagGroupNewLabel());
        tap(text("Lena"));
        tap(text("Completed"));
        waitFor(() -> last() instanceof GroupCreateActivity);
        // the picked user stands selected on the create screen
        assertTrue(text("Lena").getCurrentTextColor() == 0xff2f8cd8);
    }

    @Test
    public void statsOfAnUnknownGroupStayBlank() {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        Bundle args = new Bundle();
        // 7399 is never added to the server, so the stats screen has no data to load.
        args.putInt("chat_id", 7399);
        activity.getActionBarLayout().findFragment(MainActivity_V2.class).presentFragment(new GroupInfoFragment2(args));
        text("Group Member Count");
        // A wait whose condition is already true lets pending work run once before the asserts.
        waitFor(() -> true);
        // Neither "0" nor "1" may show: blank stats, not zero counts.
        assertFalse(shown().contains("0"));
        assertFalse(shown().contains("1"));
    }

    @Test
    public void settingsOfAMemberOfferNoOwnerRows() {
        // Ada (2001) owns the group and SELF only joins it, so the settings must leave out the
        // owner rows.
        GroupHandlers.addGroup(state, 7321, "Anglers", "", "Sea fishing", 2001);
        ChannelHandlers.addMember(state, 7321, SELF, "");
        openSettings(7321);
        RecyclerListView list = list();
        rowOf(list, "Group Data");
        // Scrolls well past the list's end, so any row at the bottom would now be on screen.
        list.scrollBy(0, 2000);
        waitFor(() -> true);
        assertFalse(shown().contains("Disband Group Menu"));
        assertFalse(shown().contains("Group Transfer"));
        assertTrue(views().stream().noneMatch(v -> v instanceof android.widget.EditText));
    }

    @Test
    public void anEmptiedGroupTitleIsNotSent() throws InterruptedException {
        // SELF is the creator here, so Edit Group Info is offered.
        GroupHandlers.addGroup(state, 7322, "Anglers", "", "Sea fishing", SELF);
        openSettings(7322);
        RecyclerListView list = list();
        tapRow(rowOf(list, "Edit Group Info"));
        waitFor(() -> last() instanceof GroupInfoEditActivity);
        list = list();
        tapRow(rowOf(list, "Anglers"));
        waitFor(() -> last() instanceof org.normebex.ui.nearby.ui.TextEditActivity);
        java.util.List<android.widget.EditText> fields = find(last().fragmentView, android.widget.EditText.class);
        // A title of only spaces counts as empty.
        fields.get(0).setText("  ");
        tap(text("Done"));
        // Done must keep the text editor open instead of accepting the title.
        assertTrue(last() instanceof org.normebex.ui.nearby.ui.TextEditActivity);
        settle(); // a title sent would have reached the server by now
        // The server's title is still "Anglers".
        assertEquals("Anglers", ((TLRPC.Chat) state.get("channel:7322")).title);
    }
}

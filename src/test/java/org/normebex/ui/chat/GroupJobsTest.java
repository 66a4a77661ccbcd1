package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.server.GroupHandlers;
import org.normebex.server.ChannelHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.moment.ui.MomentLocationActivity;
import org.normebex.ui.nearby.ui.TextEditActivity;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The group jobs, each started from the launcher the way a user goes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupJobsTest extends GroupTestBase {

    @Test
    public void chooseGroupTypeByLocation() {
        GlobalConfig.INSTANCE.setShowCreateLocationGroupNewLabel(true);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Settings"));
        tap(text("Group Create Type"));
        waitFor(() -> last() instanceof CreateTypeFragment);
        text("Fast Create");
        text("Label Create");
        RecyclerListView list = list();
        list.smoothScrollToPosition(2);
        TextView location = text("Location Create");
        View row = location;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        tapRow(list, list.indexOfChild(row));
        waitFor(() -> last() instanceof MomentLocationActivity);
        assertFalse(GlobalConfig.INSTANCE.getShowCreateLocationGroupNewLabel());
        ArrayList<EditText> fields = new ArrayList<>();
        edits(last().fragmentView, fields);
        fields.get(0).setText("Harbour cafe");
        fields.get(1).setText("1 Quay Road");
        tap(text("Completed"));
        waitFor(() -> last() instanceof GroupCreateActivity);
    }

    @Test
    public void groupStatsShowServerCounts() {
        TLRPC.Chat chat = GroupHandlers.addGroup(state, 7301, "Hikers", "hikers", "Weekend walks", 2001);
        ChannelHandlers.addMember(state, 7301, SELF, "");
        ChannelHandlers.addMember(state, 7301, 2002, "");
        activity = Robolectric.setupActivity(LaunchActivity.class);
        MessagesController.getInstance(0).putChat(chat, false);
        Bundle args = new Bundle();
        args.putInt("chat_id", 7301);
        // the settings list's data row (GroupInfoFragment) opens it with the chat's id
        activity.getActionBarLayout().findFragment(MainActivity_V2.class).presentFragment(new GroupInfoFragment2(args));
        text("Group Data");
        text("Group Member Count");
        waitFor(() -> shown().contains("3"));
        assertEquals(3, ChannelHandlers.members(state, 7301).size());
        assertTrue(shown().contains("Group Admins Count"));
    }

    @Test
    public void settingsMuteEveryMember() {
        GroupHandlers.addGroup(state, 7311, "Anglers", "", "Sea fishing", SELF);
        openSettings(7311);
        RecyclerListView list = list();
        tapRow(list, list.indexOfChild(rowOf(list, "All Banned")));
        waitFor(() -> Boolean.TRUE.equals(state.get("channel_quiet:0:7311")));
    }

    @Test
    public void settingsEditGroupTitle() {
        GroupHandlers.addGroup(state, 7312, "Anglers", "", "Sea fishing", SELF);
        openSettings(7312);
        RecyclerListView list = list();
        tapRow(list, list.indexOfChild(rowOf(list, "Edit Group Info")));
        waitFor(() -> last() instanceof GroupInfoEditActivity);
        list = list();
        tapRow(list, list.indexOfChild(rowOf(list, "Anglers")));
        waitFor(() -> last() instanceof TextEditActivity);
        ArrayList<EditText> fields = new ArrayList<>();
        edits(last().fragmentView, fields);
        fields.get(0).setText("Sea Anglers");
        tap(text("Done"));
        waitFor(() -> "Sea Anglers".equals(((TLRPC.Chat) state.get("channel:7312")).title));
    }
}

package org.normebex.ui.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.server.ChatHandlers;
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
        TLRPC.User friend = user(2101, "Lena", "Fox", "lena", "15550101");
        ChatHandlers.addUser(state, friend);
        GlobalConfig.INSTANCE.setShowCreateTagGroupNewLabel(true);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        MessagesController.getInstance(0).putUser(friend, false);
        tap(text("Settings"));
        tap(text("Group Create Type"));
        waitFor(() -> last() instanceof CreateTypeFragment);
        RecyclerListView list = list();
        View row = text("Label Create");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        tapRow(list, list.indexOfChild(row));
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
        args.putInt("chat_id", 7399);
        activity.getActionBarLayout().findFragment(MainActivity_V2.class).presentFragment(new GroupInfoFragment2(args));
        text("Group Member Count");
        waitFor(() -> true);
        assertFalse(shown().contains("0"));
        assertFalse(shown().contains("1"));
    }
}

package org.normebex.ui.chat;

import android.view.View;

import android.os.Bundle;

import org.normebex.messenger.MessagesController;
import org.normebex.server.ChannelHandlers;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;

/** What the group tests share besides ChatTestBase: the top screen's list and a row of it. */
public abstract class GroupTestBase extends ChatTestBase {

    RecyclerListView list() {
        for (View v : views()) {
            if (v instanceof RecyclerListView) {
                return (RecyclerListView) v;
            }
        }
        throw new AssertionError("no list; on screen: " + shown());
    }

    /** The list's row that shows the text, scrolled into view. */
    View rowOf(RecyclerListView list, String text) {
        for (int i = 0; i < 40 && !shown().contains(text); i++) {
            list.scrollBy(0, 150);
            waitFor(() -> true);
        }
        View row = text(text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * The group's settings list as its creator gets it: the channel profile's settings item
     * (openChatEditor2) hands it the group's loaded full info.
     */
    GroupInfoFragment openSettings(int chatId) {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        MessagesController controller = MessagesController.getInstance(0);
        controller.putChat(ChannelHandlers.seenChat(state, chatId, SELF), false);
        controller.loadFullChat(chatId, 0, true);
        waitFor(() -> controller.getChatFull(chatId) != null);
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        GroupInfoFragment fragment = new GroupInfoFragment(args);
        fragment.setChatInfo(controller.getChatFull(chatId));
        activity.getActionBarLayout().findFragment(MainActivity_V2.class).presentFragment(fragment);
        text("Group Manage");
        return fragment;
    }
}

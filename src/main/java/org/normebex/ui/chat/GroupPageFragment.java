package org.normebex.ui.chat;

import android.os.Bundle;

import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;

/** A page of a group (args: chat_id) with the full info setChatFull hands over; it opens only for a chat id. */
abstract class GroupPageFragment extends BaseFragment {

    protected int chatId;
    protected TLRPC.ChatFull chatFull;

    GroupPageFragment(Bundle args) {
        super(args);
    }

    public void setChatFull(TLRPC.ChatFull chatFull) {
        this.chatFull = chatFull;
    }

    @Override
    public boolean onFragmentCreate() {
        chatId = arguments.getInt("chat_id", 0);
        return chatId != 0 && super.onFragmentCreate();
    }
}

package org.normebex.messenger;

import android.os.Bundle;

import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ChatFragment2;

/**
 * Makes the chat screen for the args (user_id, chat_id ...) after posting the event (e.g.
 * closeChats, so the open chats close first).
 */
public class FragmentFactory {

    public static BaseFragment create(NotificationCenter center, int event, Object[] eventArgs, Bundle args) {
        center.postNotificationName(event, eventArgs);
        return new ChatFragment2(args);
    }

    public static BaseFragment createChatFragment(NotificationCenter center, int event, Object[] eventArgs, Bundle args) {
        return create(center, event, eventArgs, args);
    }
}

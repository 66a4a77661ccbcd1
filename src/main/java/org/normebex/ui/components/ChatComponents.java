package org.normebex.ui.components;

import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.List;

/** The pieces (ComponentViews) a chat's settings screen shows: its title and its description. */
public class ChatComponents {

    public static List<ComponentViews> createViews(TLRPC.Chat chat, TLRPC.ChatFull chatFull) {
        ArrayList<ComponentViews> views = new ArrayList<>();
        if (chat != null) {
            views.add(new ComponentViews("title", chat.title));
        }
        if (chatFull != null) {
            views.add(new ComponentViews("about", chatFull.about));
        }
        return views;
    }
}

package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.ChatTypes;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The chat jobs as a user goes: the chats tab, a chat, its header, the profile and its actions,
 * checked on the screen and on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ChatTestBase {

    @Test
    public void chatsTabOpensAChatThatSendsATextKeptByTheServer() {
        openChat(user(2001, "Alice", "Brown", "alice", "15551111"), "Hi there");
        EditText field = null;
        for (View v : views()) {
            if (v instanceof EditText) {
                field = (EditText) v;
            }
        }
        int before = ChatHandlers.messages(state, SELF, 2001).size();
        field.setText("Hello Alice");
        tap(text("Send"));
        EditText sentFrom = field;
        waitFor(() -> sentFrom.getText().length() == 0);
        text("Hello Alice");
        ArrayList<ChatTypes.TextMessage> kept = ChatHandlers.messages(state, SELF, 2001);
        assertEquals(before + 1, kept.size());
        assertEquals("Hello Alice", kept.get(before).message);
        assertEquals(SELF, kept.get(before).from_id);
        activity.onBackPressed();
        text("Hello Alice");
        assertTrue(shown().contains("Alice Brown"));
    }
}

/*
 * Drives the app under Robolectric to check how chat messages and profile media rows behave on
 * screen. Each test seeds the server state with a user and a message, opens the chat from the
 * chats tab through the base class, then finds the rendered text and walks up its parents to the
 * cell that owns it. openProfileTab and openTab chain the chat header to the profile and then to a
 * named media tab. nextStarted reads the next intent the activity started, so a tap can be checked
 * by the page or screen it launches. Each test seeds its own user id.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.Cells.ChatMessageCell;
import org.normebex.ui.Cells.LinkCell;
import org.robolectric.RobolectricTestRunner;

/**
 * The message cell and the link rows: a chat's messages in message cells, and a profile's links
 * and files pages, whose rows hand taps to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCellsJobsTest extends ChatTestBase {

    /** Opens the chat with the user, then the profile from its header, then a media tab. */
    private void openProfileTab(TLRPC.User peer, String tab) {
        // The three-argument form also sets the profile's about text, here empty; openChat then
        // adds the same user again through the two-argument form.
        ChatHandlers.addUser(state, peer, "");
        ChatFragment2 chat = openChat(peer, "Hello " + peer.first_name);
        // Tapping the title in the chat's action bar is how the profile is reached.
        tap(chat.actionBar.getTitleView());
        waitFor(() -> last() instanceof UserProfileActivity);
        // Waits for first and last name joined by a space, so the profile header has loaded before
        // the tabs are scrolled to.
        waitFor(() -> shown().contains(peer.first_name + " " + peer.last_name));
        openTab(tab);
    }

    /** Scrolls the profile down to its media tabs (again while rows above still load) and opens one. */
    private void openTab(String tab) {
        // Every poll scrolls each list with an adapter to its last position again, because rows
        // above the tabs may still arrive and push the end further down; the wait ends once the
        // tab's label is shown.
        waitFor(() -> {
            for (View view : views()) {
                if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
                    ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
                }
            }
            return shown().contains(tab);
        });
        // A tab takes taps through its own view (it is clickable, with no click listener).
        View tabView = text(tab);
        // Climbs from the label's text view to its nearest clickable ancestor, since the text
        // itself does not take the click.
        while (!tabView.isClickable()) {
            tabView = (View) tabView.getParent();
        }
        tabView.performClick();
        waitFor(() -> true);
    }

    /**
     * Walks up through getParent until it meets an instance of type and returns it cast; the loop
     * has no stop at the root, so callers use it only where such an ancestor exists.
     */
    private <T extends View> T parent(View view, Class<T> type) {
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return type.cast(view);
    }

    /**
     * Robolectric's getNextStartedActivity removes and returns the oldest recorded intent, or null
     * when none is left, so each call consumes one.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chatShowsItsMessagesInMessageCells() {
        // The message goes from the account to the user, so its cell must report it as outgoing.
        ChatHandlers.addMessage(state, SELF, 2301, "on my way");
        TLRPC.User peer = user(2301, "Ada", "Lane", "ada", "15552301");
        openChat(peer, "Hello Ada");
        // Climbing from the bubble's text to a ChatMessageCell shows that chat messages render in
        // that cell type.
        ChatMessageCell cell = parent(text("on my way"), ChatMessageCell.class);
        assertTrue(cell.getMessageObject().isOutgoing());
    }

    @Test
    public void aLinkInAChatBubbleOpensItsWebPage() {
        // The peer sends words followed by a web address; the bubble should turn only the address
        // into a clickable span.
        ChatHandlers.addMessage(state, 2305, SELF, "our pier https://boats.example.com/eve");
        openChat(user(2305, "Eve", "Dale", "eve", "15552305"), "Hello Eve");
        TextView bubble = text("our pier https://boats.example.com/eve");
        ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ClickableSpan.class)[0].onClick(bubble);
        // The first ClickableSpan's onClick was called directly instead of tapping; the started
        // intent must carry the address alone, without the words before it.
        assertEquals("https://boats.example.com/eve", nextStarted().getDataString());
    }

    @Test
    public void aLinkInTheProfilesLinksTabOpensItsWebPage() {
        ChatHandlers.addMessage(state, 2302, SELF, "our boat https://boats.example.com/ben");
        // The Media Link tab lists the links found in the chat's messages.
        openProfileTab(user(2302, "Ben", "Hale", "ben", "15552302"), "Media Link");
        tap(text("https://boats.example.com/ben"));
        Intent view = nextStarted();
        // A plain row tap is expected to open the address with a view intent.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://boats.example.com/ben", view.getDataString());
    }

    @Test
    public void aPickedLinkDoesNotOpenButASearchResultDoes() {
        ChatHandlers.addMessage(state, 2303, SELF, "dock https://boats.example.com/cy");
        openProfileTab(user(2303, "Cy", "Moor", "cy", "15552303"), "Media Link");
        LinkCell row = parent(text("https://boats.example.com/cy"), LinkCell.class);
        // A long press picks the row; the tap that follows must start no activity.
        row.performLongClick();
        tap(text("https://boats.example.com/cy"));
        assertNull(nextStarted());

        // The page is found as an ancestor of the same row; after its subtitle is set to a word of
        // the message, the row shown counts as a search result and its tap must open the address.
        ChatTabPage page = parent(row, ChatTabPage.class);
        page.setSubtitle("dock");
        waitFor(() -> true);
        tap(text("https://boats.example.com/cy"));
        assertEquals("https://boats.example.com/cy", nextStarted().getDataString());
    }

    @Test
    public void aFileInTheProfilesFilesTabLeadsBackToItsChat() {
        TLRPC.User peer = user(2304, "Dee", "Rowe", "dee", "15552304");
        // The message text is empty because it carries a document as its media instead.
        ChatTypes.TextMessage message = ChatHandlers.addMessage(state, 2304, SELF, "");
        TLRPC.Document document = new TLRPC.Document();
        document.id = 2304001L;
        document.file_name = "plans.txt";
        document.mime_type = "text/plain";
        // The size, 4, matches the length of the byte array stored under the document key with the
        // same id.
        document.size = 4;
        TLRPC.MessageMediaDocument media = new TLRPC.MessageMediaDocument();
        media.document = document;
        message.media = media;
        state.put("document:" + document.id, new byte[4]);
        openProfileTab(peer, "Media Document");
        ChatMessageCell cell = parent(text("plans.txt"), ChatMessageCell.class);
        // The side icon on the file's cell leads back to the chat, which must be the dialog with
        // the sender, id 2304.
        cell.sideIcon.performClick();
        waitFor(() -> last() instanceof ChatFragment2);
        assertEquals(2304, ((ChatFragment2) last()).getDialogId());
    }
}

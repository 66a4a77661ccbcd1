package org.normebex.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The loaded part of one list of a dialog's messages (one media type): the messages, the total
 * the server reports, and per direction the cursor and whether the end is reached.
 */
public class ChatHistoryState {
    public final long dialogId;
    public final ArrayList<MessageObject> messages = new ArrayList<>();
    public final SparseArray<MessageObject> messagesDict = new SparseArray<>();
    public final int[] maxId = new int[]{0, 0};
    /** The same cursors under the name the channel profile reads. */
    public final int[] maxIds = maxId;
    /** Whether this is the list the screen shows. */
    public boolean active;
    public final boolean[] endReached = new boolean[]{false, false};
    public boolean loading;
    public int totalCount;

    public ChatHistoryState(long dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Adds the message once: a new one first, an older one last, moving the older-side cursor
     * (maxId[0]) past it. Returns whether it was added.
     */
    public boolean addMessage(MessageObject messageObject, boolean isNew, boolean isEnd) {
        if (messagesDict.get(messageObject.getId()) != null) {
            return false;
        }
        if (isNew) {
            messages.add(0, messageObject);
        } else {
            messages.add(messageObject);
            int id = messageObject.getId();
            maxId[0] = (int) dialogId == 0 ? Math.max(maxId[0], id) : Math.min(maxId[0], id);
        }
        messagesDict.put(messageObject.getId(), messageObject);
        return true;
    }
}

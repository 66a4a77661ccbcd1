/*
 * Passes each message cell's click, action and long-click events, together with the page, to
 * ChatTabPage's static handlers. The handlers take their arguments in different orders. Only the
 * plain click handler receives cellPosition, and the long-click result is returned as the handler
 * gives it.
 */
package org.normebex.ui

import org.normebex.messenger.MessageObject
import org.normebex.ui.Cells.ChatMessageCell as MessageCell

class MessageCellListener(private val page: ChatTabPage) : MessageCell.Delegate{
    override fun onMessageClick(cell: MessageCell, cellPosition: Int, messageObject: MessageObject, touchX: Int) {
        ChatTabPage.handleMessageClick(page, cellPosition, cell, messageObject,touchX)
    }

    override fun onMessageAction(cell: MessageCell, cellPosition: Int, messageObject: MessageObject, touchX: Int) {
        ChatTabPage.handleMessageAction(page, cell, messageObject, touchX)
    }

    override fun onMessageLongClick(cell: MessageCell, cellPosition: Int, messageObject: MessageObject, touchX: Int): Boolean {
        return ChatTabPage.handleMessageLongClick(page, messageObject, cell, touchX)
    }
}

/*
 * Adapts LinkCell callbacks to a ChatTabPage: links can be selected only outside selection mode,
 * and a chosen page opens through ChatTabPage.openWebPage.
 */
package org.normebex.ui

import org.normebex.tgnet.TLRPC
import org.normebex.ui.Cells.LinkCell

class ChatWebPageCallback(private val page: ChatTabPage) : LinkCell.Delegate {
    override fun isSelectable(): Boolean {
        return !ChatTabPage.isSelectionMode(page)
    }

    override fun onWebPageSelected(webPage: TLRPC.WebPage) {
        ChatTabPage.openWebPage(page, webPage)
    }
}

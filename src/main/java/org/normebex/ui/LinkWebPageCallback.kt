/*
 * LinkCell delegate for a ChatTabPage like the chat variant, except that links stay selectable
 * during selection mode whenever the page is in search mode.
 */
package org.normebex.ui

import org.normebex.tgnet.TLRPC
import org.normebex.ui.Cells.LinkCell

class LinkWebPageCallback(private val page: ChatTabPage): LinkCell.Delegate {
    override fun isSelectable(): Boolean {
        return !ChatTabPage.isSelectionMode(page) || page.isSearchMode()
    }

    override fun onWebPageSelected(webPage: TLRPC.WebPage) {
        ChatTabPage.openWebPage(page, webPage)
    }
}

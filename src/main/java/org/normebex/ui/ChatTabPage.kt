package org.normebex.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ChatUtils
import org.normebex.messenger.LocaleController
import org.normebex.messenger.MessageObject
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.ShareController
import org.normebex.messenger.browser.BrowserUtils
import org.normebex.messenger.query.MediaDataController3
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.Cells.ChatMessageCell
import org.normebex.ui.Cells.LinkCell

/**
 * One media page of a profile (photos, videos, files, music, voice or links of the dialog in the
 * args' dialog_id): the loaded items of its type in a list, or a "no media" text. The page also
 * opens the chat's screens that the profile's chat bar offers (members, scheduled, pinned,
 * notification settings).
 */
class ChatTabPage(
    context: Context,
    private val args: Bundle?,
    val type: Int,
    private val fragment: BaseFragment,
) : FrameLayout(context) {

    private val items = ArrayList<MessageObject>()
    private val recyclerView = RecyclerView(context)
    private val emptyView = TextView(context)
    private var searchMode = false
    private var menuShowing = false
    private var subtitle: CharSequence? = null
    /** The items the user picked by a long press, for the selection bar's actions. */
    private val selected = ArrayList<MessageObject>()

    /** What a page asks of the profile that holds it. */
    interface Delegate

    val dialogId: Long get() = args?.getLong("dialog_id") ?: 0L

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            /** Links show in link rows (LinkCell), the other media in the message cell. */
            override fun getItemViewType(position: Int): Int = if (type == MediaDataController3.MEDIA_LINK) 1 else 0

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                if (viewType == 1) {
                    return LinkViewHolder(LinkCell(parent.context))
                }
                val cell = ChatMessageCell(parent.context)
                cell.showSideIcon = true
                cell.delegate = MessageCellListener(this@ChatTabPage)
                return MessageViewHolder(cell)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = shownItems()[position]
                val view = holder.itemView
                if (view is LinkCell) {
                    // Search results stay openable while items are picked.
                    view.delegate = if (searchMode) LinkWebPageCallback(this@ChatTabPage) else ChatWebPageCallback(this@ChatTabPage)
                    view.setMessageObject(item)
                    view.setOnLongClickListener {
                        toggleSelected(item)
                        true
                    }
                } else if (view is ChatMessageCell) {
                    view.cellPosition = position
                    view.setMessageObject(item)
                }
                view.isSelected = selected.contains(item)
            }

            override fun getItemCount(): Int = shownItems().size
        }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        emptyView.text = LocaleController.getString("NoMedia", 0)
        emptyView.setTextColor(Color.GRAY)
        emptyView.gravity = Gravity.CENTER
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(120f), Gravity.TOP))
    }

    fun getRecyclerView(): RecyclerView = recyclerView

    private fun shownItems(): List<MessageObject> {
        val query = subtitle?.toString()?.lowercase() ?: ""
        return if (query.isEmpty()) items else items.filter { it.messageText?.toString()?.lowercase()?.contains(query) == true }
    }

    /** Whether the profile offers its search for this page: a page with items can be searched. */
    fun hasPendingChanges(): Boolean = items.isNotEmpty()

    /** Whether the group profile shows its search icon for this page: as hasPendingChanges. */
    fun isPopupShowing(): Boolean = hasPendingChanges()

    fun isSearchMode(): Boolean = searchMode

    fun isMenuShowing(): Boolean = menuShowing

    fun hideMenu() {
        menuShowing = false
    }

    fun handleBackPress(): Boolean {
        if (searchMode) {
            searchMode = false
            return true
        }
        return false
    }

    /** The search text typed in the profile's bar: the page shows only the items that hold it. */
    fun setSubtitle(text: CharSequence?) {
        subtitle = text
        searchMode = !text.isNullOrEmpty()
        refresh()
    }

    fun refresh() {
        emptyView.visibility = if (shownItems().isEmpty()) VISIBLE else GONE
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun clearSelection() {
        selected.clear()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun isScrolledToTop(): Boolean = !recyclerView.canScrollVertically(-1)

    fun isSearchShown(): Boolean = searchMode

    /** Whether items are picked (the selection bar is in use). */
    fun isEditing(): Boolean = selected.isNotEmpty()

    fun init() = onPageSelected()

    fun onTabResume() = refresh()

    fun onTabPause() = pause()

    fun pause() = hideMenu()

    /** The page leaves the screen: its selection is dropped. */
    fun release() = clearSelection()

    private fun selectedTexts(): String = selected.joinToString("\n") { it.messageText?.toString() ?: "" }

    /** Hands the picked items to another app or chat (the system's share sheet). */
    fun forwardSelected() = shareSelected()

    /** Copies the picked items' text. */
    fun saveSelected() {
        if (selected.isEmpty()) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("label", selectedTexts()))
        clearSelection()
    }

    /** Deletes the picked messages of the dialog (for everyone when forAll is true). */
    fun deleteSelected(forAll: Boolean?) {
        if (selected.isEmpty()) return
        val ids = ArrayList<Int>()
        selected.forEach { ids.add(it.id) }
        val channelId = if (dialogId < 0 && ChatUtils.isChannel(fragment.messagesController.getChat(-dialogId))) (-dialogId).toInt() else 0
        fragment.messagesController.deleteMessages(ids, null, null, channelId, forAll == true)
        items.removeAll(selected.toSet())
        clearSelection()
        refresh()
    }

    fun shareSelected() {
        if (selected.isEmpty()) return
        val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(android.content.Intent.EXTRA_TEXT, selectedTexts())
        fragment.parentActivity?.startActivity(android.content.Intent.createChooser(intent, null))
        clearSelection()
    }

    /** Hears the page of media the loader posts for this dialog and type (mediaDidLoad). */
    private val mediaObserver = NotificationCenter.NotificationCenterDelegate { id, _, args ->
        if (id == NotificationCenter.mediaDidLoad && args[0] == dialogId && args[4] == type) {
            @Suppress("UNCHECKED_CAST")
            val loaded = args[2] as ArrayList<MessageObject>
            items.addAll(loaded.filter { l -> items.none { it.id == l.id } })
            refresh()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        fragment.notificationCenter.addObserver(mediaObserver, NotificationCenter.mediaDidLoad)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fragment.notificationCenter.removeObserver(mediaObserver, NotificationCenter.mediaDidLoad)
    }

    /** Shows the page: its media are loaded the first time. */
    fun onPageSelected() {
        if (items.isEmpty()) {
            fragment.mediaLoader.loadMedia(dialogId, 50, 0, type, true, args?.getInt("classGuid") ?: 0)
        }
        refresh()
    }

    fun onPageUnselected() {
        hideMenu()
    }

    fun onGroupStarted() = refresh()

    fun onGroupResumed() = refresh()

    fun onGroupFinished() {
        hideMenu()
    }

    /** Picks the item, or drops it when picked. */
    private fun toggleSelected(item: MessageObject) {
        if (!selected.remove(item)) selected.add(item)
        refresh()
    }

    /** What the page's link rows and message cells ask of it (through their delegates). */
    companion object {
        fun isSelectionMode(page: ChatTabPage): Boolean = page.isEditing()

        fun openWebPage(page: ChatTabPage, webPage: TLRPC.WebPage) {
            BrowserUtils.openUrl(page.fragment.parentActivity ?: page.context, webPage.url)
        }

        /** A tap picks the item while items are picked, else opens its file. */
        fun handleMessageClick(page: ChatTabPage, position: Int, cell: ChatMessageCell, messageObject: MessageObject, touchX: Int) {
            if (page.isEditing()) {
                page.toggleSelected(messageObject)
            } else {
                ShareController.shareMessage(page.fragment.parentActivity, messageObject, null)
            }
        }

        /** The cell's side icon goes to the message's chat. */
        fun handleMessageAction(page: ChatTabPage, cell: ChatMessageCell, messageObject: MessageObject, touchX: Int) {
            val bundle = Bundle()
            if (page.dialogId > 0) {
                bundle.putInt("user_id", page.dialogId.toInt())
            } else {
                bundle.putInt("chat_id", (-page.dialogId).toInt())
            }
            page.fragment.presentFragment(ChatFragment2(bundle))
        }

        fun handleMessageLongClick(page: ChatTabPage, messageObject: MessageObject, cell: ChatMessageCell, touchX: Int): Boolean {
            page.toggleSelected(messageObject)
            return true
        }
    }

    /** The members of the chat. */
    fun openMembers() {
        val bundle = Bundle()
        bundle.putInt("chat_id", (-dialogId).toInt())
        bundle.putInt("type", ChatMembersActivity.TYPE_ADMINS)
        fragment.presentFragment(ChatMembersActivity(bundle))
    }

    /** The chat itself, where its scheduled messages are. */
    fun openScheduled() = openChat()

    /** The chat itself, at its pinned message. */
    fun openPinned(messageObject: MessageObject?) = openChat()

    /** The chat's notification settings: the chat's own screen holds them. */
    fun openNotificationSettings() = openChat()

    private fun openChat() {
        val bundle = Bundle()
        bundle.putInt("chat_id", (-dialogId).toInt())
        fragment.presentFragment(ChatFragment2(bundle))
    }

    /**
     * The chat bar under a profile: a primary and a secondary button and a list of rows (members,
     * scheduled, pinned, notification settings), with a top cell that can carry a count.
     */
    class ChatTabView(context: Context) : LinearLayout(context) {
        private val primaryButton = ImageView(context)
        private val secondaryButton = ImageView(context)
        private val topCell = TextView(context)
        private val listView = ListView(context)
        private var primaryProvider: (() -> Unit)? = null
        private var secondaryProvider: (() -> Unit)? = null
        private var checked = false
        private var searchMode = false

        init {
            orientation = VERTICAL
            val buttons = LinearLayout(context)
            buttons.addView(primaryButton, LayoutParams(AndroidUtilities.dp(40f), AndroidUtilities.dp(40f)))
            buttons.addView(secondaryButton, LayoutParams(AndroidUtilities.dp(40f), AndroidUtilities.dp(40f)))
            primaryButton.setOnClickListener { primaryProvider?.invoke() }
            secondaryButton.setOnClickListener { secondaryProvider?.invoke() }
            addView(buttons)
            topCell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            topCell.setOnClickListener { checked = !checked }
            addView(topCell)
            listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, arrayOf(
                LocaleController.getString("Members", 0),
                LocaleController.getString("ScheduledMessages", 0),
                LocaleController.getString("PinnedMessages", 0),
                LocaleController.getString("NotificationSettings", 0)))
            addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        fun setPrimaryProvider(provider: () -> Unit) {
            primaryProvider = provider
        }

        fun setSecondaryProvider(provider: () -> Unit) {
            secondaryProvider = provider
        }

        fun getPrimaryButton(): ImageView = primaryButton

        fun getSecondaryButton(): ImageView = secondaryButton

        fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
            listView.onItemClickListener = listener
        }

        fun setExpanded(expanded: Boolean) {
            listView.visibility = if (expanded) VISIBLE else GONE
        }

        fun setSearchMode(value: Boolean) {
            searchMode = value
            visibility = if (value) GONE else VISIBLE
        }

        fun getTopCell(): View = topCell

        fun isChecked(): Boolean = checked

        fun setCount(count: Int) {
            topCell.text = count.toString()
        }

        fun setAnimating(animating: Boolean) {
            listView.isEnabled = !animating
        }

        fun setAnimated(animated: Boolean) = setAnimating(animated)

        /** Shows or hides the bar with a fade. */
        fun setAnimatedVisible(visible: Boolean) {
            animate().alpha(if (visible) 1f else 0f).setDuration(150)
                .withEndAction { visibility = if (visible) VISIBLE else GONE }.start()
        }

        fun setShowing(showing: Boolean) {
            visibility = if (showing) VISIBLE else GONE
        }

        fun getMenuView(): View = listView

        /** The row of the two buttons and the top cell. */
        fun getContainer(): View = topCell

        fun isSearchOpen(): Boolean = searchMode
    }
}

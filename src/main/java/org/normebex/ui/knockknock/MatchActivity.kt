/*
 * Runs the knock screen. createView stacks a full-size door and, above it in one container, the
 * chat: a top bar with the partner's name and an answers button, a scrolled message list, an input
 * row with an emoji popup, and an add-friend bar. showChat keeps either the door or the chat
 * visible. The door's done listener calls knock(), which asks NetworkHub for a match, opens the
 * door on a match and otherwise retries while the screen lives. The knockDoorOpened notification,
 * observed from onFragmentCreate to onFragmentDestroy, swaps in the chat and loads the match data.
 */
package org.normebex.ui.knockknock

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import io.tatotalk.app.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ContactsController
import org.normebex.messenger.LocaleController
import org.normebex.messenger.MessagesController
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.knockknock.view.MatchDoorView
import org.normebex.ui.myviews.EmojiView

/**
 * Knock knock: a door; a double tap on it knocks, and when a stranger who knocks too is found the
 * door opens onto a chat with them (their name and their answers to the knock questions on top,
 * the messages, a field to write, and an add-friend bar). Leaving the screen ends the match.
 */
class MatchActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /** The views the screen's helpers reach: contentView lists the match's messages. */
    class MatchBinding(val contentView: MessagesView)

    /** The match's messages, rebuilt from NetworkHub's on reload. */
    class MessagesView(context: Context) : LinearLayout(context) {
        init {
            orientation = VERTICAL
            setPadding(AndroidUtilities.dp(10f), AndroidUtilities.dp(8f), AndroidUtilities.dp(10f), AndroidUtilities.dp(8f))
        }

        fun reload() {
            // Rebuilds every row from NetworkHub's list, so the view always matches it. Own
            // messages sit at the end side on a dark background, and the stranger's sit at the
            // start on a light one.
            removeAllViews()
            for (message in NetworkHub.getInstance().messages) {
                val row = TextView(context)
                row.text = message.text
                row.setTextColor(if (message.out) 0xffffffff.toInt() else 0xff222222.toInt())
                row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                row.setPadding(AndroidUtilities.dp(10f), AndroidUtilities.dp(6f), AndroidUtilities.dp(10f), AndroidUtilities.dp(6f))
                row.setBackgroundColor(if (message.out) 0xff707094.toInt() else 0xffdcdcea.toInt())
                val params = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, if (message.out) Gravity.END else Gravity.START, 0, 4, 0, 4)
                addView(row, params)
            }
            (parent as? ScrollView)?.post { (parent as? ScrollView)?.fullScroll(View.FOCUS_DOWN) }
        }
    }

    /** The input row: emoji button, text field and send; the emoji keyboard is its popup. */
    class EnterView(context: Context, private val popup: View) : LinearLayout(context) {
        val messageField = EditText(context)
        val sendButton = TextView(context)

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(0xffffffff.toInt())
            val emojiButton = ImageView(context)
            emojiButton.setImageResource(android.R.drawable.star_big_off)
            emojiButton.setOnClickListener {
                // Toggles the popup, then asks the parent to lay out again so the space the popup
                // takes is applied.
                popup.visibility = if (isPopupShowing()) View.GONE else View.VISIBLE
                (parent as? View)?.requestLayout()
            }
            addView(emojiButton, LayoutHelper.createLinear(48, 48))
            messageField.hint = LocaleController.getString("Message", R.string.Message)
            addView(messageField, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f))
            sendButton.text = LocaleController.getString("Send", R.string.Send)
            sendButton.setTextColor(0xff707094.toInt())
            sendButton.setPadding(AndroidUtilities.dp(12f), AndroidUtilities.dp(12f), AndroidUtilities.dp(12f), AndroidUtilities.dp(12f))
            addView(sendButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))
        }

        /** The height kept under the field for the open emoji keyboard. */
        fun getEmojiPadding(): Int = if (isPopupShowing()) popup.layoutParams.height else 0

        /**
         * Compares by identity, so only the very view passed in as popup matches.
         */
        fun isPopupView(view: View): Boolean = view === popup

        fun isPopupShowing(): Boolean = popup.visibility == View.VISIBLE
    }

    lateinit var mBinding: MatchBinding
    lateinit var topBar: LinearLayout
    lateinit var chatList: ScrollView
    lateinit var enterView: EnterView
    lateinit var addFriendContainer: FrameLayout
    private lateinit var door: MatchDoorView
    private lateinit var partnerName: TextView
    /**
     * True from onFragmentCreate to onFragmentDestroy; the delayed re-knock checks it, so nothing
     * is sent once the screen is gone.
     */
    private var onScreen = false

    fun parentActivity(): FragmentActivity? = getParentActivity()

    override fun onFragmentCreate(): Boolean {
        // Registered here and removed in onFragmentDestroy, so the screen hears of an opened door
        // only while it exists.
        notificationCenter.addObserver(this, NotificationCenter.knockDoorOpened)
        onScreen = true
        return super.onFragmentCreate()
    }

    override fun onFragmentDestroy() {
        onScreen = false
        notificationCenter.removeObserver(this, NotificationCenter.knockDoorOpened)
        // The door exists only if createView ran, hence the check before release.
        if (::door.isInitialized) {
            door.release()
        }
        // Ends the match, or the wait for one, on the service whenever the screen closes.
        NetworkHub.getInstance().leave()
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("KnockKnock", R.string.KnockKnock))
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val root = ChatContainerLayout(context, this)
        root.setBackgroundColor(0xff373747.toInt())
        // The newest messages stay in view when the keyboard opens or closes.
        root.setHeightListener { _, _ ->
            if (chatList.visibility == View.VISIBLE) {
                chatList.fullScroll(View.FOCUS_DOWN)
            }
        }

        // Added first, so the chat views added later draw above it.
        door = MatchDoorView(context)
        door.setOnDoneListener { knock() }
        root.addView(door, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT.toFloat()))

        topBar = LinearLayout(context)
        topBar.orientation = LinearLayout.HORIZONTAL
        topBar.gravity = Gravity.CENTER_VERTICAL
        topBar.setBackgroundColor(0xff4a4a66.toInt())
        partnerName = TextView(context)
        partnerName.setTextColor(0xffffffff.toInt())
        partnerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        partnerName.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(12f), AndroidUtilities.dp(16f), AndroidUtilities.dp(12f))
        topBar.addView(partnerName, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f))
        val answersButton = TextView(context)
        answersButton.text = LocaleController.getString("KnockAnswers", R.string.KnockAnswers)
        answersButton.setTextColor(0xffbabae2.toInt())
        answersButton.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(12f), AndroidUtilities.dp(16f), AndroidUtilities.dp(12f))
        answersButton.setOnClickListener { showAnswers() }
        topBar.addView(answersButton)
        root.addView(topBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP))

        chatList = ScrollView(context)
        mBinding = MatchBinding(MessagesView(context))
        // The list sits directly in the ScrollView, which reload looks up as its parent to scroll
        // to the newest row.
        chatList.addView(mBinding.contentView)
        root.addView(chatList, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT.toFloat()))

        val emojiView = EmojiView(context)
        emojiView.visibility = View.GONE
        emojiView.setBackgroundColor(0xffffffff.toInt())
        // The emoji view is passed in as the popup whose visibility the emoji button toggles.
        enterView = EnterView(context, emojiView)
        emojiView.stickerListener = { item ->
            if (item is CharSequence) {
                // Inserts at the end of the selection; items that are not text are ignored.
                enterView.messageField.text.insert(enterView.messageField.selectionEnd, item)
            }
        }
        enterView.sendButton.setOnClickListener { sendMessage() }
        root.addView(enterView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 56f, Gravity.BOTTOM))
        root.addView(emojiView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 250f, Gravity.TOP))

        addFriendContainer = FrameLayout(context)
        val addFriend = TextView(context)
        addFriend.text = LocaleController.getString("AddFriends", R.string.AddFriends)
        addFriend.setTextColor(0xffffffff.toInt())
        addFriend.gravity = Gravity.CENTER
        addFriend.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(10f), AndroidUtilities.dp(16f), AndroidUtilities.dp(10f))
        addFriend.setBackgroundColor(0xff707094.toInt())
        addFriend.setOnClickListener { addFriend() }
        addFriendContainer.addView(addFriend, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT.toFloat()))
        // A bottom margin of 66, ten more than the input row's height of 56, keeps the bar just
        // above that row.
        root.addView(addFriendContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT.toFloat(), Gravity.BOTTOM, 0f, 0f, 0f, 66f))

        // Only the door shows at first; the chat appears when knockDoorOpened arrives.
        showChat(false)
        // The door draws its outline, then fills in; double taps knock from then on.
        door.retract()
        fragmentView = root
        return root
    }

    private fun showChat(show: Boolean) {
        // The door and the chat are always in opposite states.
        val chatVisibility = if (show) View.VISIBLE else View.GONE
        topBar.visibility = chatVisibility
        chatList.visibility = chatVisibility
        enterView.visibility = chatVisibility
        addFriendContainer.visibility = chatVisibility
        door.visibility = if (show) View.GONE else View.VISIBLE
    }

    /** Knocks until a stranger is found (again every 3 s while nobody else knocks). */
    private fun knock() {
        door.beginKnock()
        // On a match the door opens; otherwise the same call is made again 3000 ms later while the
        // screen is still open.
        NetworkHub.getInstance().knock({ matched ->
            if (matched) {
                door.open()
            } else if (onScreen) {
                AndroidUtilities.runOnUIThread({
                    // Checked again when the delay ends, since the screen may have closed or the
                    // door's state may have changed meanwhile; either one stops the loop.
                    if (onScreen && door.getState() == 1) {
                        knock()
                    }
                }, 3000)
            }
        }, {
            // No retry is scheduled here, so an error ends the knock loop.
            door.reset()
            ShowNetworkErrorAction(this).invoke()
        })
    }

    private fun sendMessage() {
        // Trimmed first, so empty or whitespace-only input sends nothing.
        val text = enterView.messageField.text.toString().trim()
        if (TextUtils.isEmpty(text)) {
            return
        }
        // The field is cleared at once, before the service answers.
        enterView.messageField.setText("")
        NetworkHub.getInstance().sendMessage(text, RequestDataAction(this), ShowNetworkErrorAction(this))
    }

    private fun showAnswers() {
        val activity = parentActivity() ?: return
        // The dialog is handed to both the result handler and the error handler.
        val loading = ProgressDialog(activity)
        loading.show()
        NetworkHub.getInstance().requestAnswers(QaAnswersHandler(loading, this), DismissLoadingAction(loading))
    }

    private fun addFriend() {
        // Nothing happens without a current partner.
        val partner = NetworkHub.getInstance().partner ?: return
        var user = MessagesController.getInstance(currentAccount).getUser(partner.id)
        // A partner unknown to MessagesController is stored as a minimal user with just an id and
        // a first name, so the contact request has a user to work with.
        if (user == null) {
            user = TLRPC.User()
            user.id = partner.id
            user.first_name = partner.name
            MessagesController.getInstance(currentAccount).putUser(user, false)
        }
        ContactsController.getInstance(currentAccount).checkAndAddContact(user) { args ->
            if (args.isNotEmpty() && args[0] == true) {
                addFriendContainer.visibility = View.GONE
                fragmentView?.requestLayout()
            } else {
                ShowNetworkErrorAction(this).invoke()
            }
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Skipped before createView, since the handler touches its views.
        if (id == NotificationCenter.knockDoorOpened && fragmentView != null) {
            partnerName.text = NetworkHub.getInstance().partner?.name
            showChat(true)
            // Loads the partner and the messages now that the chat is visible.
            RequestDataAction(this).invoke()
        }
    }
}

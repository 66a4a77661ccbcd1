/*
 * Turns a voice message into text through a server request and keeps its convert_state in step: 0
 * with no text shown, 1 while a request is outstanding, 2 with converted text shown.
 * setupVoiceToTextMenu wires a menu item that starts a conversion or collapses the text.
 * startConversion sends the request and records it in pendingRequests, and then the response or a
 * 30 second timeout check moves the message to 2 or back to 0. Each change is written through
 * MessagesStorage.updateConvertedText and reported to the optional listener so the chat can
 * redraw.
 */
package org.normebex.messenger

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.ChatMessageCell
import w260fk.n922gf.e19tb.df20c.R

class VoiceToTextController : BaseController {

    /**
     * Every call on the listener is a safe call, so with no listener set the state changes still
     * happen but nothing is told to redraw.
     */
    private var listener: VoiceToTextListener? = null
    /**
     * Holds only the most recent token; the Int from sendRequest is widened here and narrowed back
     * when cancelled.
     */
    private var requestToken: Long = 0

    /**
     * Keyed by request token; entries are added in startConversion and removed when a response
     * arrives or when removeExpiredRequests finds them at least timeoutMs old.
     */
    private val pendingRequests = HashMap<Long, PendingVoiceRequest>()
    /**
     * 30 000 ms, used both as the delay before the timeout check and as the age at which a pending
     * entry counts as expired.
     */
    private val timeoutMs = 30 * 1000L
    private val tag = "VoiceToTextController"

    private constructor(account: Int) : super(account)

    companion object {
        // One controller per account, in five slots, so getInstance accepts indexes 0 to 4; any
        // other index throws ArrayIndexOutOfBoundsException.
        private val instances = arrayOfNulls<VoiceToTextController>(5)

        // Creates the controller lazily and rereads the slot inside the class lock, so two threads
        // asking at once share one instance.
        fun getInstance(account: Int): VoiceToTextController? {
            var localInstance = instances[account]
            if (localInstance == null) {
                synchronized(VoiceToTextController::class.java) {
                    localInstance = instances[account]
                    if (localInstance == null) {
                        instances[account] = VoiceToTextController(account)
                        localInstance = instances[account]
                    }
                }
            }
            return localInstance
        }

        private fun onPlaybackResult(audioRequest: TlObject?, error: TLRPC.RpcError?) {
        }

        // State 0 starts a conversion with no cell, so the list is refreshed through the listener;
        // any other state, including 1 while a request is outstanding, collapses the message back
        // to 0.
        private fun onVoiceToTextClick(
            messageObject: MessageObject,
            controller: VoiceToTextController,
            view: View
        ) {
            if (messageObject.messageOwner.convert_state == 0) {
                controller.startConversion(messageObject, null)
            } else {
                controller.collapseText(messageObject)
            }

            controller.listener?.onVoiceToTextClick()
        }


        // Both branches run if a response and an error both arrive. The pending entry for this
        // message is removed on the UI thread, so the timeout check will not cancel it.
        private fun onVoiceToTextResponse(
            controller: VoiceToTextController,
            messageObject: MessageObject?,
            cell: ChatMessageCell?,
            response: TlObject?,
            error: TLRPC.RpcError?
        ) {
            AndroidUtilities.runOnUiThread {
                controller.pendingRequests.entries.removeAll { it.value.currentMessage === messageObject }
            }
            if (response != null) {

                AndroidUtilities.runOnUiThread {
                    applyConvertedText(response, messageObject, controller, cell)
                }
            }

            if (error != null) {
                // On error the state and storage are reset at once, and only the cell refresh is
                // posted to the UI thread.
                AndroidUtilities.showErrorToast(error.text)
                controller.resetConversion(messageObject)
                AndroidUtilities.runOnUiThread {
                    refreshCellAfterFailure(messageObject, cell, controller)
                }
                val errorMessage = "requestVoiceToText, error:" + error.text
            }
        }

        // On success this sets state 2, stores the text and tells the listener; the cell is
        // refreshed in every case, even when messageObject is null.
        private fun applyConvertedText(
            response: TlObject?,
            messageObject: MessageObject?,
            controller: VoiceToTextController,
            cell: ChatMessageCell?
        ) {
            val speechContent = response as TLRPC.TL_message_speechTextContent
            if (messageObject != null && messageObject.messageOwner != null) {
                // An empty or placeholder result counts as a failed conversion
                if (speechContent.content == "" || speechContent.content == "...") {
                    // The message stays at state 1 for about one more second, then the failure
                    // toast is shown and the message is reset to 0.
                    AndroidUtilities.runOnUiThreadDelayed(
                        { showFailureAndReset(controller, messageObject) }, 1000L
                    )
                } else {
                    messageObject.messageOwner.apply {
                        convert_state = 2
                        converted_string = speechContent.content
                    }
                    MessagesStorage.getInstance(controller.currentAccount).updateConvertedText(
                        messageObject, 2, speechContent.content
                    )
                    controller.listener?.onConversionStateChanged(false)
                }
            }
            controller.refreshMessageCell(messageObject, cell)
        }

        // Shows the same centred failure toast as removeExpiredRequests before clearing the
        // conversion.
        private fun showFailureAndReset(controller: VoiceToTextController, messageObject: MessageObject?) {
            ToastUtils.m().w(Gravity.CENTER, 0, 0).J(
                AndroidUtilities.inflateLayout(R.layout.toast_voice_text_failure_layout)
            )
            controller.resetConversion(messageObject)
        }

        // messageObject must be non-null; a present cell is laid out again, and otherwise the
        // listener refreshes the list.
        private fun refreshCellAfterFailure(
            messageObject: MessageObject?,
            cell: ChatMessageCell?,
            controller: VoiceToTextController
        ) {
            messageObject!!.needsRelayout = true
            cell?.requestLayout() ?: controller.listener?.onRefresh()
        }

        private fun onAudioPlayed(response: TlObject?, error: TLRPC.RpcError?) {
        }

        // Runs timeoutMs after each startConversion and scans every pending entry, so one run can
        // expire any request old enough.
        private fun checkPendingRequests(controller: VoiceToTextController) {
            controller.removeExpiredRequests()
        }
    }


    /**
     * Does nothing, leaving the view as it was, when voice to text is off for the account or no
     * message is given.
     */
    fun setupVoiceToTextMenu(
        context: Context,
        voiceToTextBottomMenu: TextView,
        messageObject: MessageObject?,
        canShow: Boolean
    ) {
        if (!AccountConfig.getInstance(currentAccount).voiceToTextEnabled) return
        messageObject ?: return

        // Label and icon follow convert_state: 0 offers conversion, and any other state offers
        // collapse.
        val menuItemStr = if (messageObject.messageOwner.convert_state == 0) {
            LocaleController.getString("ChatVoiceToText", R.string.ChatVoiceToText)
        } else {
            LocaleController.getString("Collapse", R.string.Collapse)
        }
        voiceToTextBottomMenu.text = menuItemStr
        voiceToTextBottomMenu.compoundDrawablePadding = AndroidUtilities.dpRounded(10f)

        val textColor = if (messageObject.messageOwner.convert_state == 0) {
            Theme.getColor(Theme.key_chat_messageTextIn)
        } else {
            Theme.getColor(Theme.key_chat_messageTextIn)
        }

        val iconRes = if (messageObject.messageOwner.convert_state == 0) {
            R.drawable.ic_voice_text
        } else {
            R.drawable.ic_voice_fold
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first.
        val drawable = Theme.getDrawable(context, iconRes, textColor).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

        voiceToTextBottomMenu.setCompoundDrawables(drawable, null, null, null)
        // The handler keeps this messageObject, so the view must be set up again when it shows
        // another message.
        voiceToTextBottomMenu.setOnClickListener { view ->
            onVoiceToTextClick(messageObject, this, view)
        }
        voiceToTextBottomMenu.visibility = if (canShow) View.VISIBLE else View.GONE
    }


    /**
     * Only the state returns to 0; converted_string is kept and stored again, so a later
     * startConversion shows it without a new request.
     */
    fun collapseText(messageObject: MessageObject?) {
        messageObject?.let { msgObj ->
            if (msgObj.messageOwner != null) {
                msgObj.messageOwner.convert_state = 0
                msgObj.needsRelayout = true
                MessagesStorage.getInstance(currentAccount).updateConvertedText(
                    msgObj, 0, msgObj.messageOwner.converted_string
                )
                listener?.onRefresh()
            }
        }
    }


    /**
     * Returns the index in messages of the lowest on-screen message that canConvert accepts, or -1
     * when there is none.
     */
    fun findLastConvertiblePosition(
        messages: ArrayList<MessageObject?>, chatLayoutManager: LinearLayoutManager, isPlayingOnTop: Boolean
    ): Int {
        val firstPos = chatLayoutManager.findFirstVisibleItemPosition()
        val lastPos = chatLayoutManager.findLastVisibleItemPosition()
        val count = messages.size

        if (messages.isEmpty() || firstPos > lastPos) {
            return -1
        }

        // Walk the visible range from the bottom up
        for (i in lastPos downTo firstPos) {
            // Example: visible positions 3 to 7 with 6 messages skip 7 and 6 and check 5, 4, 3; a
            // NO_POSITION of -1 is skipped the same way.
            if (i in 0..<count) {
                val obj = messages[i]
                // A row counts only if isViewVisible accepts its view, with isPlayingOnTop passed
                // through.
                if (obj?.messageOwner != null && AndroidUtilities.isViewVisible(
                        chatLayoutManager.findViewByPosition(i), isPlayingOnTop
                    ) && canConvert(obj)
                ) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Qualifies only received, already sent voice media with no stored text and state 0.
     */
    private fun canConvert(messageObject: MessageObject?): Boolean {
        return messageObject != null
                && messageObject.isVoice
                && !messageObject.isSending
                && messageObject.messageOwner.converted_string == ""
                && messageObject.messageOwner.convert_state == 0
                && !messageObject.isOutgoing
                && messageObject.isMedia
    }


    /**
     * Runs at most once per message, since later calls see audio_played 1 and return. Storage and
     * the listener are updated before the server is told.
     */
    fun markAudioPlayed(messageObject: MessageObject?) {
        messageObject?.messageOwner?.let { owner ->
            if (owner.audio_played != 1) {
                owner.audio_played = 1
                MessagesStorage.getInstance(currentAccount).updateAudioPlayed(messageObject)
                listener?.run {
                    onRefresh()
                    onConversionStateChanged(false)
                }

                val playRequest = TLRPC.TL_markAudioPlayed().apply {
                    msg_id = messageObject.id
                    peer = peers().getPeer(messageObject.dialogId.toInt())
                }

                connectionsManager().sendRequestWithFlags(
                    playRequest, ::onAudioPlayed, 2
                )
            }
        }
    }

    /**
     * Marking the audio as played comes first, so it happens even when old text is reused or the
     * network is down.
     */
    fun startConversion(messageObject: MessageObject?, cell: ChatMessageCell?) {
        messageObject ?: return
        messageObject.messageOwner ?: return

        with(messageObject) {
            markAudioPlayed(this)
            val convertedString = messageOwner.converted_string ?: ""

            // Text converted earlier is shown again without a new request
            if (convertedString.isNotEmpty()) {
                MessagesStorage.getInstance(currentAccount)
                    .updateConvertedText(this, 2, convertedString)
                messageOwner.convert_state = 2
                needsRelayout = true
                listener?.onRefresh()
                return
            }

            // When offline, the message is reset to 0 without a request and the listener is told
            // of the failure.
            if (!AndroidUtilities.isNetworkAvailable(ApplicationLoader.applicationContext)) {
                resetConversion(this)
                refreshMessageCell(this, cell)
                listener?.onConversionFailed()
                return
            }

            // State 1 marks the request as outstanding until the response, the error or the
            // timeout resets or completes it.
            messageOwner.convert_state = 1
            isConverting = true
            needsRelayout = true

            // Without a cell the list is refreshed and the document is loaded
            cell?.let {
                it.requestLayout()
                it.invalidateBubble()
            } ?: listener?.onRefresh()
                .also {
                    MediaFileCache.getInstance(currentAccount).loadDocumentForce(this.document, true, 0)
                }

            // The request names the chat peer, the message id and, when a document is present, its
            // id and access hash.
            val request = TLRPC.TL_voiceToText().apply {
                peer = peers().getPeer(this@with.dialogId.toInt())
                msg_id = this@with.id
                this@with.document?.let {
                    this.id = it.id
                    access_hash = it.access_hash
                }
                // Underscores become hyphens, so pt_BR is sent as pt-BR; with no locale info an
                // empty code is sent.
                this.lang_code = LocaleController.getInstance().currentLocaleInfo?.langCode
                    ?.replace("_", "-") ?: ""
            }

            connectionsManager().flushRequests()
            // The callback passes the message and cell captured here to onVoiceToTextResponse.
            requestToken = connectionsManager().sendRequest(request) { response, error ->
                onVoiceToTextResponse(this@VoiceToTextController, messageObject, cell, response, error)
            }.toLong()
            connectionsManager().flushRequests()

            // Each request gets its own entry, keyed by its token, and its own timeout check.
            pendingRequests[requestToken] = PendingVoiceRequest(requestToken, System.currentTimeMillis(), messageObject)
            AndroidUtilities.runOnUiThreadDelayed({ checkPendingRequests(this@VoiceToTextController) }, timeoutMs)
        }
    }

    /**
     * Removing through the iterator lets entries drop while the map is walked; removing from the
     * map inside a for loop would throw ConcurrentModificationException.
     */
    private fun removeExpiredRequests() {
        val iterator = pendingRequests.entries.iterator()
        while (iterator.hasNext()) {
            val (id, request) = iterator.next()
            // Example: a request stamped at 1 000 ms expires at a check at 31 000 ms or later,
            // since 31 000 − 1 000 = 30 000 meets timeoutMs.
            if (System.currentTimeMillis() - request.timeStamp >= timeoutMs) {
                connectionsManager().cancelRequest(id.toInt(), false)
                ToastUtils.m().w(Gravity.CENTER, 0, 0).J(
                    AndroidUtilities.inflateLayout(R.layout.toast_voice_text_failure_layout)
                )
                resetConversion(request.currentMessage)
                iterator.remove()
            }
        }
    }

    /**
     * messageObject must be non-null. Unlike collapseText, this also clears converted_string in
     * memory and storage, so the next startConversion sends a new request.
     */
    private fun resetConversion(messageObject: MessageObject?) {
        messageObject!!.messageOwner.apply {
            convert_state = 0
            converted_string = ""
        }.also { messageObject.needsRelayout = true }
        MessagesStorage.getInstance(currentAccount).updateConvertedText(messageObject, 0, "")
    }

    /**
     * A present cell is only invalidated; without one the listener refreshes the list.
     */
    private fun refreshMessageCell(messageObject: MessageObject?, cell: ChatMessageCell?) {
        messageObject?.needsRelayout = true
        cell?.invalidate() ?: listener?.onRefresh()
    }

    fun setListener(listener: VoiceToTextListener) {
        this.listener = listener
    }

    /**
     * The constructor values are copied into public vars, and tokenId matches the map key the
     * entry is stored under.
     */
    class PendingVoiceRequest(
        private var token_id: Long,
        private var time_stamp: Long,
        private var message_object: MessageObject,
    ) {
        var tokenId: Long = token_id
        var timeStamp: Long = time_stamp
        var currentMessage: MessageObject? = message_object
    }

    /**
     * Items 52 and 53 can show only when the feature is on, the message is media, and both i and
     * i1 equal 1; otherwise both are hidden.
     */
    fun updateActionMode(actionBar: ActionBar, messageObject: MessageObject?, i: Int, i1: Int) {
        messageObject ?: return

        val actionMode = actionBar.createActionMode()
        val voiceToTextEnabled = AccountConfig.getInstance(currentAccount).voiceToTextEnabled

        if (!voiceToTextEnabled || !messageObject.isMedia) {
            actionMode.getItem(52).visibility = View.GONE
            actionMode.getItem(53).visibility = View.GONE
            return
        }

        if (i == 1 && i1 == 1) {
            val convertedString = messageObject.messageOwner.converted_string
            // Both items appear only when converted text exists, whether or not that text is
            // currently shown.
            val convertedVisibility = if (convertedString.isNullOrEmpty()) View.GONE else View.VISIBLE
            actionMode.getItem(52).visibility = convertedVisibility
            actionMode.getItem(53).visibility = convertedVisibility

            // A restricted message hides both items whatever its text, and a pending message keeps
            // item 53 visible even without text.
            if (messageObject.isRestricted) {
                actionMode.getItem(52).visibility = View.GONE
                actionMode.getItem(53).visibility = View.GONE
            } else if (messageObject.isPending) {
                actionMode.getItem(53).visibility = View.VISIBLE
            }

            // Item 10 follows whether the message has any text, and it is left unchanged when i
            // and i1 are not both 1.
            actionMode.getItem(10).visibility =
                if (messageObject.messageText != null && messageObject.messageText != "") View.VISIBLE else View.GONE
        } else {
            actionMode.getItem(52).visibility = View.GONE
            actionMode.getItem(53).visibility = View.GONE
        }
    }
}

/*
 * Shows a view built by a subclass as a floating system overlay window above other apps, after
 * working out which conversation it belongs to. addView takes the first nonzero id among chatId,
 * dialogId and userId. It loads the matching chat, user, or encrypted chat plus that chat's user,
 * trying MessagesController first and falling back to a blocking read on the storage queue. It
 * then records dialogId, builds top-right wrap-content params, calls createView and attaches the
 * result. The other methods add, move or remove views through the same WindowManager, which exists
 * only once addView has run.
 */
package org.normebex.messenger

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import java.util.concurrent.Semaphore
import org.normebex.tgnet.TLRPC

abstract class OverlayWindowBase {

    /**
     * Fetched lazily on the first addView. Subclasses can read it, but only this class assigns it.
     */
    protected var windowManager: WindowManager? = null
        private set
    /**
     * Assigned by addView only after the conversation lookup succeeds, so it stays null if addView
     * returned early.
     */
    var layoutParams: WindowManager.LayoutParams? = null
        private set
    protected var chat: TLRPC.Chat? = null
    protected var dialog: TLRPC.User? = null
    protected var user: TLRPC.EncryptedChat? = null

    /**
     * Stays 0 when all three ids passed to addView are zero, since no branch then sets it.
     */
    protected var dialogId: Long = 0
    /**
     * Called once per successful addView, after the lookups, so implementations can already read
     * chat, dialog and user.
     */
    abstract fun createView(): View

    /**
     * Only the first nonzero id is used: with chatId 5 and dialogId 9, only the chat branch runs.
     * A lookup that misses the cache makes the calling thread wait until the storage queue has run
     * the read.
     */
    fun addView(currentAccount: Int = UserConfig.selectedAccount, chatId: Int = 0, dialogId: Int = 0, userId: Int = 0) {
        if (windowManager == null) {
            windowManager =
                ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        if (chatId != 0) {
            chat = MessagesController.getInstance(currentAccount).getChat(chatId)
            if (chat == null) {
                // Not cached: load it from storage and wait for the storage queue
                val semaphore = Semaphore(0)
                MessagesStorage.getInstance(currentAccount).storageQueue.postRunnable {
                    chat = MessagesStorage.getInstance(currentAccount).getChat(chatId)
                    semaphore.release()
                }
                try {
                    // Waits until the posted runnable releases the permit. If the wait is
                    // interrupted, the error is logged and the null check below decides whether to
                    // continue.
                    semaphore.acquire()
                } catch (e: Exception) {
                    FileLog.e(e)
                }
                if (chat == null) {
                    return
                }

                // Puts the loaded chat into MessagesController before continuing.
                MessagesController.getInstance(currentAccount).putChat(chat!!, true)
            }
            // A positive chatId such as 42 gives dialog id -42. Zero is excluded by the branch, so
            // only negative ids go through makeChatDialogId.
            this.dialogId =
                if (chatId > 0) -chatId.toLong() else AndroidUtilities.makeChatDialogId(chatId.toLong())
        } else if (dialogId != 0) {
            dialog = MessagesController.getInstance(currentAccount).getUser(dialogId)
            if (dialog == null) {
                val semaphore = Semaphore(0)
                MessagesStorage.getInstance(currentAccount).storageQueue.postRunnable {
                    dialog = MessagesStorage.getInstance(currentAccount).getUser(dialogId)
                    semaphore.release()
                }
                try {
                    semaphore.acquire()
                } catch (e: Exception) {
                    FileLog.e(e)
                }
                if (dialog == null) {
                    return
                }
                MessagesController.getInstance(currentAccount).putUser(dialog!!, true)
            }
            // User conversations use the id unchanged, so dialogId 777 is stored as 777.
            this.dialogId = dialogId.toLong()
        } else if (userId != 0) {
            user = MessagesController.getInstance(currentAccount).getEncryptedChat(userId)
            if (user == null) {
                val semaphore = Semaphore(0)
                MessagesStorage.getInstance(currentAccount).storageQueue.postRunnable {
                    user = MessagesStorage.getInstance(currentAccount).getEncryptedChat(userId)
                    semaphore.release()
                }
                try {
                    semaphore.acquire()
                } catch (e: Exception) {
                    FileLog.e(e)
                }
                if (user == null) {
                    return
                }
                MessagesController.getInstance(currentAccount).putEncryptedChat(user!!, true)
            }
            // The encrypted chat alone is not enough; its user_id is resolved to a user through
            // the same cache-then-storage steps. A miss here also returns before any window is
            // added.
            dialog = MessagesController.getInstance(currentAccount).getUser(user?.user_id)
            if (dialog == null) {
                val semaphore = Semaphore(0)
                MessagesStorage.getInstance(currentAccount).storageQueue.postRunnable {
                    dialog =
                        MessagesStorage.getInstance(currentAccount).getUser(user?.user_id ?: 0)
                    semaphore.release()
                }
                try {
                    semaphore.acquire()
                } catch (e: Exception) {
                    FileLog.e(e)
                }
                if (dialog == null) {
                    return
                }
                MessagesController.getInstance(currentAccount).putUser(dialog!!, true)
            }
            // Encrypted chat dialog ids carry the chat id in the high 32 bits
            this.dialogId = (userId.toLong() shl 32)
        }
        // With gravity TOP|RIGHT, x and y are offsets from the top-right corner, so 0 and 0 pin
        // the window there.
        layoutParams = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP or Gravity.RIGHT
            x = 0
            y = 0
        }
        // The view is created before type, format and flags are assigned to layoutParams.
        val view = createView()

        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        layoutParams?.format = PixelFormat.RGBA_8888
        // Not focusable, so key input stays with the app underneath. Not touch-modal, so touches
        // outside the view pass to windows behind it. No layout limits, so the window may extend
        // past the screen edges.
        layoutParams?.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        // WindowManager.addView can throw, for example when the overlay permission is not granted.
        // The error is logged and not rethrown.
        try {
            windowManager?.addView(view, layoutParams)
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    /**
     * Uses the same type, format and flags as addView but leaves gravity at its default. It
     * returns a new object each call and does not touch the layoutParams property.
     */
    fun createDefaultParams(): WindowManager.LayoutParams {
        return WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            x = 0
            y = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        }
    }

    /**
     * Does nothing while windowManager is null, that is, before the first addView.
     */
    fun removeView(view: View) {
        windowManager?.removeView(view)
    }

    /**
     * Does nothing until addView has created windowManager.
     */
    fun updateView(view: View, layoutParams: WindowManager.LayoutParams?) {
        windowManager?.updateViewLayout(view, layoutParams)
    }

    /**
     * Unlike addView, this neither catches errors nor creates the WindowManager, so it does
     * nothing before the first addView.
     */
    fun attachView(view: View, layoutParams: WindowManager.LayoutParams?) {
        windowManager?.addView(view, layoutParams)
    }
}

/*
 * Drives a QR code sheet. The dialog sets the public fields, binds its views with `bindQrViews`
 * and then calls `start`. `start` chooses the link, fills in the name and hint texts and draws the
 * code. `updateQrCode` draws the code again in one of three colours and keeps the bitmap, which
 * `save` writes to a file and can share. `share` and `sendToChat` hand the link text on. Views
 * that have not been bound, or that `release` has dropped, make the view updates do nothing.
 */
package org.normebex.ui.components.dialog.qrcodeDialog

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ContactsController
import org.normebex.messenger.LocaleController
import org.normebex.messenger.MessageSender
import org.normebex.messenger.MessagesController
import org.normebex.messenger.R
import org.normebex.messenger.ShareController
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.DialogsActivity
import org.normebex.ui.components.BackupImageView
import java.io.File
import java.io.FileOutputStream

/**
 * The work behind the QR code sheet: the link it encodes (a group's invite link, or a user's
 * profile link), the code drawn in the chosen style, and saving, sharing and sending that link.
 */
class QRCodeController(private val fragment: BaseFragment, private val callback: Callback) {

    /**
     * The dialog draws the logo over the code and closes the sheet.
     */
    interface Callback {
        /** How many times smaller than the code the logo in its middle is. */
        fun getSize(): Int
        fun draw(qrWidth: Int, qrHeight: Int, qrCanvas: Canvas, matrix: BitMatrix)
        fun dismissDialog()
    }

    interface DismissListener {
        fun onDismiss()
    }

    class QRViews(
        val qrCode: ImageView,
        val photo: BackupImageView,
        val hint: TextView,
        val name: TextView,
        val userId: TextView,
    )

    var dismissListener: DismissListener? = null
    var mode = QRCodeBottomDialog.MODE_SCAN
    var link = ""
    var title = ""
    var type = QRCodeBottomDialog.TYPE_CHAT
    var allowCopy = false
    var hint = ""
    var index = -1
    var source: TLRPC.User? = null
    var drawView: View? = null
    var backgroundDrawable: Drawable = ColorDrawable(Color.WHITE)
    var logoBitmap: Bitmap? = null
    var showThreeButtons = false
    var permissionRequestCode = 4

    private var views: QRViews? = null
    private var style = 0
    /**
     * The last code drawn; `save` needs it and does nothing without it.
     */
    var qrBitmap: Bitmap? = null
        private set

    fun bindQrViews(views: QRViews) {
        this.views = views
    }

    /** Fills the sheet: the name, the link under it and the code of the link. */
    fun start() {
        val user = source
        // For chats, or when there is no user, the preset hint is the link. Otherwise a profile
        // link is built from the user name, and a user without a user name gives a link that ends
        // in "/".
        link = if (type == QRCodeBottomDialog.TYPE_CHAT || user == null) {
            hint
        } else {
            "https://" + MessagesController.linkPrefix + "/" + (user.username ?: "")
        }
        // An explicit title wins, and the user's formatted name is used only when the title is
        // empty.
        views?.name?.text = if (user != null && title.isEmpty()) ContactsController.formatName(user.first_name, user.last_name) else title
        views?.hint?.text = link
        updateQrCode(true)
    }

    /** Draws the code again: reset goes back to the first style, otherwise the next style. */
    fun updateQrCode(reset: Boolean) {
        // The style advances even when there is no link. For example, from style 2 without reset
        // it becomes (2 + 1) % 3 = 0.
        style = if (reset) 0 else (style + 1) % STYLE_COLORS.size
        if (link.isEmpty()) {
            return
        }
        val size = AndroidUtilities.dp(240f)
        // A one-module margin and error correction level H keep the code readable with a logo
        // covering its middle.
        val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H))
        // The bitmap follows the matrix size, which can differ from the size requested.
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        val color = STYLE_COLORS[style]
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) color else Color.WHITE)
            }
        }
        // For example, a 720 px matrix with `getSize()` returning 4 gives a logo area of 180 ×
        // 180.
        val logo = matrix.width / callback.getSize()
        callback.draw(logo, logo, Canvas(bitmap), matrix)
        qrBitmap = bitmap
        views?.qrCode?.setImageBitmap(bitmap)
    }

    /** Writes the code to the pictures folder; with share, hands the saved file on. */
    fun save(share: Boolean) {
        val bitmap = qrBitmap ?: return
        val activity = fragment.parentActivity ?: return
        // Uses the app's pictures folder on external storage, or internal files when that folder
        // is unavailable.
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        // The timestamp in the name makes each save a new file.
        val file = File(dir, "qrcode_" + System.currentTimeMillis() + ".png")
        // `use` closes the stream even if compression throws; PNG is lossless, so the quality
        // value does not change the output.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        AndroidUtilities.addMediaToGallery(file.absolutePath)
        if (share) {
            ShareController.shareImage(activity, file)
        } else {
            // The toast appears only for a plain save.
            AndroidUtilities.showToast(LocaleController.getString("SaveQrcodeSucessed", R.string.SaveQrcodeSucessed))
        }
    }

    /** There is no scanner screen: the sheet closes. */
    fun scan() {
        callback.dismissDialog()
    }

    fun share() {
        if (link.isEmpty()) {
            return
        }
        // Sends the link as plain text through the system chooser.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)
        fragment.parentActivity?.startActivity(Intent.createChooser(intent, LocaleController.getString("ShareLink", R.string.ShareLink)))
    }

    /** Closes the sheet and opens the chat picker; the link goes to every chat picked. */
    fun sendToChat() {
        if (link.isEmpty()) {
            return
        }
        val text = link
        // The account is captured now, so the messages go from the account this screen belongs to.
        val account = fragment.currentAccount
        val args = Bundle()
        args.putBoolean("onlySelect", true)
        args.putInt("dialogsType", 0)
        val picker = DialogsActivity(args)
        picker.setDelegate(DialogsActivity.DialogsActivityDelegate { dialogFragment, dids, _, _ ->
            dialogFragment.finishFragment()
            for (did in dids) {
                MessageSender.getInstance(account).sendMessage(text, did, null, null, true, null, null, null)
            }
        })
        // The sheet closes before the picker opens.
        callback.dismissDialog()
        fragment.presentFragment(picker)
    }

    fun release() {
        // After this, `save` returns early and view updates do nothing.
        views = null
        qrBitmap = null
        drawView = null
    }

    companion object {
        private val STYLE_COLORS = intArrayOf(Color.BLACK, 0xff007ee5.toInt(), 0xff312f4f.toInt())
    }
}

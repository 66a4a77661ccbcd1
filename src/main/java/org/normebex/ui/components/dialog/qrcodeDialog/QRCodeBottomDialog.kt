/*
 * Shows a bottom sheet with a QR code card and its action buttons, while drawing, saving,
 * scanning, sharing and link handling are delegated to QRCodeController. The nested Builder
 * creates the dialog, copies its settings onto the controller, inflates and binds the views, and
 * then sets the chat index or user source. Mode, type and the button style must reach the
 * controller before inflation, because bindViews reads them. When shown, onCreate locks the
 * orientation and starts the controller; dismissal unlocks it, releases the controller and
 * notifies the dismiss listener. The controller calls back through a small callback object to draw
 * the centre image and to close the sheet.
 */
package org.normebex.ui.components.dialog.qrcodeDialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.google.zxing.common.BitMatrix

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.R
import org.normebex.messenger.qrcode.util.BitmapUtils
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.BottomSheet
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.components.qrCode.QrCodeLogo

/**
 * Takes its context from baseFragment.parentActivity and passes false as BottomSheet's second
 * constructor argument.
 */
class QRCodeBottomDialog(
    val baseFragment: BaseFragment,
) : BottomSheet(baseFragment.parentActivity, false) {

    /**
     * The mode values decide what the bottom button does and how it is labelled. TYPE_CHAT decides
     * whether the builder hands the controller an index or a user source, and whether the id line
     * is shown.
     */
    companion object {
        const val MODE_SAVE = 0
        const val MODE_SCAN = 1
        const val MODE_COPY_LINK = 2
        const val MODE_COUNT = 2
        const val TYPE_CHAT = 1
        const val TAG = "QrCodeDialog"

        /**
         * Delegates to AndroidUtilities.checkAndRequestPermission with the given request code;
         * onSaveClick saves only when this returns true.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        private fun hasPermission(activity: Activity, code: Int): Boolean {
            return AndroidUtilities.checkAndRequestPermission(
                activity,
                code,
            )
        }
    }

    private lateinit var mainView: View
    private lateinit var mainViewForDraw: View

    private lateinit var layoutThreeButton: LinearLayout
    private lateinit var ivSaveQrCode: ImageView
    private lateinit var ivShareQrCode: ImageView
    private lateinit var ivScan: ImageView
    private lateinit var ivChangeQrCodeStyle: ImageView
    private lateinit var ivResetQrCode: ImageView
    private lateinit var tvSendToChat: TextView
    private lateinit var tvBottomButton: TextView

    private lateinit var layoutMain: RelativeLayout
    private lateinit var layoutRoot: RelativeLayout
    private lateinit var ivProfilePhotoBg: FrameLayout

    /**
     * Lets the controller draw and close the sheet without holding the dialog's views. It must
     * stay declared above controller, since property initializers run in declaration order and
     * controller takes it in its constructor.
     */
    private val callback = object : QRCodeController.Callback {

        override fun getSize() = 5

        // Forwards to drawQrCode, which paints the centre image onto the QR canvas.
        override fun draw(qrWidth: Int, qrHeight: Int, qrCanvas: Canvas, matrix: BitMatrix) {
            drawQrCode(qrWidth, qrHeight, qrCanvas, matrix)
        }

        override fun dismissDialog() {
            this@QRCodeBottomDialog.dismiss()
        }
    }

    /**
     * Created together with the dialog; Builder fills in its title, type, mode and other settings
     * before the views are inflated.
     */
    val controller = QRCodeController(baseFragment, callback)

    /**
     * Runs when the sheet is first shown, after Builder.build has already inflated the views. The
     * orientation lock taken here is released in onDismissed. The dismiss listener is set before
     * controller.start(), so any dismissal that start triggers still runs onDismissed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidUtilities.lockOrientation(baseFragment.parentActivity)
        applyNavigationBarColors()
        setOnDismissListener { di ->
            onDismissed(di)
        }

        controller.start()
    }

    /**
     * Stored on the controller, not on the dialog; onDismissed invokes it only after the
     * controller has been released.
     */
    var dismissListener: QRCodeController.DismissListener?
        get() = controller.dismissListener
        set(value) {
            controller.dismissListener = value
        }

    /**
     * In MODE_COPY_LINK an empty link shows a loading toast and keeps the sheet open. A successful
     * copy dismisses the sheet and then shows a toast, and a failed copy does nothing. A mode
     * outside the three constants matches no branch, so nothing happens.
     */
    private fun onBottomButtonClick(view: View) {
        when (controller.mode) {
            MODE_SAVE -> controller.save(false)
            MODE_SCAN -> controller.scan()
            MODE_COPY_LINK -> {
                if (controller.link.isEmpty()) {
                    AndroidUtilities.showToast(
                        LocaleController.getString(
                            "groupQrCodeLoading",
                            R.string.groupQrCodeLoading,
                        ),
                        baseFragment.parentActivity,
                    )
                } else {
                    if (AndroidUtilities.copyToClipboard(controller.link)) {
                        this.dismiss()
                        AndroidUtilities.showToast(
                            LocaleController.getString(
                                "copysuccess",
                                R.string.copysuccess,
                            ),
                            baseFragment.parentActivity,
                        )
                    }
                }
            }
        }
    }

    /**
     * Collects settings and applies them in build(); every setter returns the same builder, so
     * calls can be chained.
     */
    class Builder {
        private var fragment: BaseFragment? = null
        private var source: TLRPC.User? = null
        private var type: Int = TYPE_CHAT
        private var mode: Int = MODE_SCAN
        private var title: String = ""
        private var hint: String = ""
        private var allowCopy: Boolean = false
        /**
         * Stays -1 unless setIndex is called, and is passed on only for TYPE_CHAT.
         */
        private var index: Int = -1
        /**
         * Style 1 shows the row of scan, style and reset buttons.
         */
        private var style: Int = 0

        fun setFragment(fragment: BaseFragment): Builder {
            this.fragment = fragment
            return this
        }

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setAllowCopy(allow: Boolean): Builder {
            this.allowCopy = allow
            return this
        }

        fun setSource(user: TLRPC.User): Builder {
            source = user
            return this
        }

        fun setHint(hint: String): Builder {
            this.hint = hint
            return this
        }

        fun setIndex(index: Int): Builder {
            this.index = index
            return this
        }

        fun setStyle(style: Int): Builder {
            this.style = style
            return this
        }

        /**
         * Throws NullPointerException if setFragment was never called. The settings that bindViews
         * reads (mode, type, and style through showThreeButtons) are copied before inflateViews;
         * index or source are assigned after inflation. For example, setStyle(1) makes
         * showThreeButtons true and the button row visible, while any other style hides it.
         */
        fun build(): QRCodeBottomDialog {
            return QRCodeBottomDialog(fragment!!).apply {
                controller.title = title
                controller.type = type
                controller.mode = mode
                controller.allowCopy = allowCopy
                controller.hint = hint
                controller.showThreeButtons = style == 1
                inflateViews()

                // For type 2 the fallback ends in !!, so it throws if there is no current user. A
                // type other than TYPE_CHAT or 2 sets neither index nor source.
                when (type) {
                    TYPE_CHAT -> controller.index = index
                    // Falls back to the current user of the fragment when no source was given
                    2 -> controller.source = source ?: fragment?.userConfig?.getCurrentUser()!!
                }
            }
        }
    }

    /**
     * Inflates two layouts. mainView is bound and set as the sheet content, while mainViewForDraw
     * is only handed to the controller and is not added to the sheet here. Swipe dismissal and
     * dimming are turned off.
     */
    private fun inflateViews() {
        mainView = View.inflate(context, R.layout.dialog_qrcode_info_bottom, null)
        mainViewForDraw = View.inflate(context, R.layout.dialog_qrcode_todraw_layout, null)

        bindViews(mainView)
        controller.drawView = mainViewForDraw

        setCustomView(mainView)
        fullWidth = true
        setShowHandle(true)
        setAllowCustomAnimation(true)
        setCanDismissWithSwipe(false)
        setDimBehind(false)
    }

    /**
     * Undoes the orientation lock from onCreate and releases the controller before notifying the
     * outside listener.
     */
    private fun onDismissed(di: DialogInterface) {
        AndroidUtilities.unlockOrientation(baseFragment.parentActivity)
        controller.release()
        dismissListener?.onDismiss()
    }

    /**
     * Copies the host activity's navigation bar styling onto the dialog window, returning early if
     * the activity or either window is missing. Each later attribute is gated on the API level
     * that introduced it: light navigation bar from 26, divider colour from 28, and contrast
     * enforcement from 29.
     */
    private fun applyNavigationBarColors() {
        val activity = baseFragment.parentActivity ?: return
        val parentWindow = activity.window ?: return
        val window = window ?: return
        val apiLevel = Build.VERSION.SDK_INT

        window.navigationBarColor = parentWindow.navigationBarColor

        if (apiLevel >= 26) {
            AndroidUtilities.setLightNavigationBarColor(
                window,
                AndroidUtilities.isLightNavigationBar(parentWindow),
            )
        }

        if (apiLevel >= 28) {
            window.navigationBarDividerColor = parentWindow.navigationBarDividerColor
        }

        if (apiLevel >= 29) {
            window.isNavigationBarContrastEnforced = parentWindow.isNavigationBarContrastEnforced
        }
    }

    /**
     * Builds the centre image in a new qrWidth by qrHeight bitmap. It uses ARGB_8888 when the
     * background drawable is not opaque, so transparency is kept, and the smaller RGB_565
     * otherwise.
     */
    private fun drawQrCode(qrWidth: Int, qrHeight: Int, qrCanvas: Canvas, matrix: BitMatrix) {
        val bitmap = Bitmap.createBitmap(
            qrWidth,
            qrHeight,
            if (controller.backgroundDrawable.opacity != PixelFormat.OPAQUE) {
                Bitmap.Config.ARGB_8888
            } else {
                Bitmap.Config.RGB_565
            },
        )
        val canvas = Canvas(bitmap)

        // Without a logo, the background drawable fills the bitmap. With a logo, the logo is
        // scaled uniformly to the bitmap width: qrWidth 300 and a logo 150 wide give a scale of 2,
        // so a 150x120 logo is drawn at 300x240.
        if (controller.logoBitmap == null) {
            controller.backgroundDrawable.setBounds(
                0,
                0,
                qrWidth,
                qrHeight,
            )
            controller.backgroundDrawable.draw(canvas)
        } else {
            val scale = qrWidth / controller.logoBitmap!!.width.toFloat()
            // This local Matrix shadows the BitMatrix parameter only inside the else branch; the
            // centring below still uses the BitMatrix.
            val matrix = Matrix().apply {
                postScale(scale, scale)
            }
            canvas.drawBitmap(controller.logoBitmap!!, matrix, null)
        }

        // The bitmap is rounded, passed through QrCodeLogo.modifyLogo, and rounded again. Each
        // step replaces rtnBp with the returned bitmap.
        var rtnBp: Bitmap = BitmapUtils.fillet(
            BitmapUtils.ALL,
            bitmap,
            150,
        )

        rtnBp = QrCodeLogo.modifyLogo(rtnBp)
        rtnBp = BitmapUtils.fillet(
            BitmapUtils.ALL,
            rtnBp,
            150,
        )
        // Centres the image using the BitMatrix parameter's size. The Int difference is divided by
        // a float, so an odd gap lands on a half pixel: a 401-wide matrix and a 300-wide image
        // give a left offset of 50.5.
        qrCanvas.drawBitmap(
            rtnBp,
            ((matrix.width - rtnBp.width) / 2.toFloat()),
            ((matrix.height - rtnBp.height) / 2.toFloat()),
            null,
        )
        // rtnBp is recycled right after drawing and must not be used afterwards.
        rtnBp.recycle()
    }

    /**
     * Finds and styles each view in mainView from the current theme, wires the click handlers, and
     * passes the QR-related views to the controller through QRViews. It reads controller.mode,
     * type and showThreeButtons, so those must already be set.
     */
    private fun bindViews(view: View) {
        ivProfilePhotoBg = view.findViewById(R.id.ivProfilePhotoBg)
        // The oval behind the profile photo gets a dark or light fill according to Theme.isDark at
        // bind time; this method does not repaint it after a later theme change.
        ivProfilePhotoBg.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.isDark()) R.color.color1c1c1e else R.color.colorffffff,
                ),
            )
        }
        layoutRoot = view.findViewById(R.id.layoutRoot)
        layoutRoot.setOnClickListener { onRootClick(it) }

        layoutMain = view.findViewById(R.id.layoutMain)
        layoutMain.background = if (Theme.isDark())
            ContextCompat.getDrawable(context, R.drawable.shape_group_qrcode_bg_dark) else
            ContextCompat.getDrawable(context, R.drawable.shape_group_qrcode_bg)

        val ivClose = view.findViewById<ImageView>(R.id.close)
        ivClose.background = Theme.createRoundRect(
            AndroidUtilities.dp(24f),
            0x1C909097,
        )
        ivClose.setOnClickListener { onCloseClick(it) }

        tvSendToChat = view.findViewById(R.id.tvSendToChat)
        tvSendToChat.text = LocaleController.getString("sendToChat", R.string.sendToChat)
        tvSendToChat.setOnClickListener { onSendClick(it) }

        tvBottomButton = view.findViewById(R.id.tvBottomButton)
        tvBottomButton.background = null
        tvBottomButton.setTextColor(
            Theme.getColor(Theme.key_dialogTextBlue2),
        )
        tvBottomButton.setOnClickListener { onBottomButtonClick(it) }
        // Labels the bottom button by mode: Save for MODE_SAVE, Scan for MODE_SCAN, and Copy link
        // for any other value.
        when (controller.mode) {
            MODE_SAVE -> {
                tvBottomButton.text = LocaleController.getString("Save", R.string.Save)
            }

            MODE_SCAN -> {
                tvBottomButton.text = LocaleController.getString("Scan", R.string.Scan)
            }

            else -> {
                tvBottomButton.text = LocaleController.getString(
                    "CopyLink",
                    R.string.CopyLink,
                )
            }
        }

        val ivProfilePhoto = view.findViewById<BackupImageView>(R.id.ivProfilePhoto).apply {
            roundRadius = AndroidUtilities.dp(50f)
        }
        val tvName = view.findViewById<TextView>(R.id.tvName).apply {
            if (Theme.isDark()) {
                setTextColor(ContextCompat.getColor(context, R.color.colorffffff))
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.color323232))
            }
        }

        val tvUserId = view.findViewById<TextView>(R.id.tvUserId).apply {
            if (Theme.isDark()) {
                setTextColor(ContextCompat.getColor(context, R.color.colorb2b2b2))
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.color979799))
            }
        }
        // For TYPE_CHAT the id line is hidden entirely. For other types it is kept but emptied.
        if (controller.type == TYPE_CHAT) {
            tvUserId.visibility = View.GONE
        } else {
            tvUserId.text = ""
        }

        val tvHint = view.findViewById<TextView>(R.id.tvHint).apply {
            if (Theme.isDark()) {
                setTextColor(ContextCompat.getColor(context, R.color.colorb2b2b2))
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.color979799))
            }
        }
        val ivQrCode = view.findViewById<ImageView>(R.id.ivQrCode)
        // Passes the QR image, profile photo, hint, name and id views to the controller in that
        // order. Apart from their colours and the id line's visibility, this class sets no content
        // on them.
        controller.bindQrViews(
            QRCodeController.QRViews(
                ivQrCode,
                ivProfilePhoto,
                tvHint,
                tvName,
                tvUserId,
            ),
        )

        layoutThreeButton = view.findViewById(R.id.layoutThreeButton)
        layoutThreeButton.visibility =
            if (controller.showThreeButtons) View.VISIBLE else View.GONE
        ivScan = view.findViewById(R.id.ivScan)
        ivScan.setOnClickListener { onScanClick(it) }
        ivChangeQrCodeStyle = view.findViewById(R.id.ivChangeQrCodeStyle)
        ivChangeQrCodeStyle.setOnClickListener { onStyleClick(it) }
        ivResetQrCode = view.findViewById(R.id.ivResetQrCode)
        ivResetQrCode.setOnClickListener { onResetClick(it) }
        // One theme colour tints all three row icons with MULTIPLY; the safe call skips any icon
        // that has no drawable.
        val btnColor = Theme.getColor("key_qrcode_dialog_button_color2")
        ivScan.drawable?.setColorFilter(
            btnColor,
            PorterDuff.Mode.MULTIPLY,
        )
        ivChangeQrCodeStyle.drawable?.setColorFilter(
            btnColor,
            PorterDuff.Mode.MULTIPLY,
        )
        ivResetQrCode.drawable?.setColorFilter(
            btnColor,
            PorterDuff.Mode.MULTIPLY,
        )

        ivSaveQrCode = view.findViewById(R.id.ivSaveQrCode)
        // Hidden in MODE_SAVE, where the bottom button already calls controller.save(false).
        if (controller.mode == MODE_SAVE) {
            ivSaveQrCode.visibility = View.GONE
        }
        ivSaveQrCode.setOnClickListener { onSaveClick(it) }
        ivShareQrCode = view.findViewById(R.id.ivShareQrCode)
        ivShareQrCode.setOnClickListener { onShareClick(it) }
    }

    private fun onScanClick(view: View) {
        controller.scan()
    }

    /**
     * Style and reset both call updateQrCode and differ only by the flag: false for a style change
     * and true for a reset.
     */
    private fun onStyleClick(view: View) {
        controller.updateQrCode(false)
    }

    private fun onResetClick(view: View) {
        controller.updateQrCode(true)
    }

    /**
     * Saves only when hasPermission returns true; otherwise nothing is saved on this click.
     */
    private fun onSaveClick(view: View) {
        val activity = baseFragment.parentActivity
        if (hasPermission(activity, controller.permissionRequestCode)) {
            controller.save(false)
        }
    }

    private fun onShareClick(view: View) {
        controller.share()
    }

    /**
     * The root layout and the close button both just dismiss the sheet, which runs onDismissed.
     */
    private fun onRootClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onSendClick(view: View) {
        controller.sendToChat()
    }
}

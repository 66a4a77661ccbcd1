/*
 * A settings screen shows a QR code for the link from ClientIdProvider and lets the user save the
 * code area as an image, copy the link or close the screen. onFragmentCreate encodes the bitmap on
 * an IO coroutine while createView builds the layout, and the encoder and createView each call
 * setImageBitmap on the main thread, so the image is shown whichever finishes first. Saving draws
 * qrCodeLayout into a PNG under the app's external files directory. From Android Q the PNG goes to
 * the gallery; before Q it is copied into a public Pictures folder and scanned. createContentView
 * must run before initListeners, because the listeners look their views up in fragmentView.
 */
package org.normebex.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import app.messenger.client.main.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.BulletinHelper
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.moment.ClientIdProvider
import org.normebex.ui.moment.messenger.MomentController
import org.normebex.ui.ptactivities.MediaScanCompletedListener
import qrcode.QrCodeEncoder

class DownloadQrCodeFragment : BaseFragment() {

    /**
     * These view references stay null until createContentView runs; both the save path and the
     * encoder coroutine check for null before using them.
     */
    private var qrCodeView: View? = null
    private var qrCodeLayout: View? = null
    private var qrCodeImage: ImageView? = null

    /**
     * Written by the IO coroutine in onFragmentCreate and read on the main thread in createView.
     */
    private var qrBitmap: Bitmap? = null

    private val gradientBackground = GradientDrawable()

    /**
     * Builds a timestamped destination in Pictures/Potato under external storage, creating the
     * folder when needed. The extension is everything after the first dot, so "tmpQrCode-123.png"
     * yields "png" and a result like "<millis>.png". A name with no dot gives indexOf -1, so the
     * whole name becomes the extension.
     */
    private fun resolveSaveFile(qrCodeFile: File): File {
        val destDirPath = Environment.getExternalStorageDirectory().toString() + "/Pictures/Potato"
        val destDir = File(destDirPath)
        if (!destDir.exists()) destDir.mkdirs()
        val fileName = qrCodeFile.name
        val pureName = fileName.substring(fileName.indexOf(".") + 1)
        return File(destDir, "${System.currentTimeMillis()}.$pureName")
    }

    /**
     * Item id -1 closes the fragment; every other menu id is ignored.
     */
    private fun initActionBar(context: Context) {
        actionBar = createActionBar(context)
        actionBar.background = null
        actionBar.occupyStatusBar = false
        actionBar.setTitleColor(Theme.getColor(Theme.key_888E95))
        actionBar.setItemsColor(Theme.getColor(Theme.key_4F5256), false)
        actionBar.applyTheme()
        actionBar.setTitle(LocaleController.getString("DownloadLink", R.string.DownloadLink))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * Requires fragmentView to be set already, so createView calls this after createContentView.
     */
    private fun initListeners() {
        fragmentView.findViewById<View>(R.id.ivSaveAsImage).setOnClickListener { onSaveClick(it) }
        fragmentView.findViewById<View>(R.id.ivCopyLink).setOnClickListener { onCopyLinkClick(it) }
        fragmentView.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener { onCancelClick(it) }
    }

    /**
     * Does nothing when AndroidUtilities reports no network connection, and nothing when
     * qrCodeLayout is still null. The work runs on IO, but the view is rendered on the main
     * thread, because views must be drawn on the UI thread.
     */
    private fun onSaveClick(view: View) {
        if (AndroidUtilities.isNetworkConnected(parentActivity)) {
            CoroutineScope(Dispatchers.IO).launch {
                qrCodeLayout?.run {
                    // A mutable holder that stays false if any step throws, so the success
                    // bulletin is shown only when the whole save finished.
                    val isSuccess = Ref.BooleanRef()
                    try {
                        val pair = withContext(Dispatchers.Main) { renderViewToFile(this@run) }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AndroidUtilities.addMediaToGallery(pair.second.absolutePath)
                        } else {
                            val destDir = resolveSaveFile(pair.second)
                            MomentController.getInstance().copyFile(pair.second, destDir)
                            // Scans the copied file so it appears in the media store before
                            // Android Q.
                            MediaScannerConnection.scanFile(
                                ApplicationLoader.applicationContext, arrayOf<String?>(destDir.absolutePath),
                                arrayOf<String?>("image/*", "video/*"), MediaScanCompletedListener()
                            )
                        }
                        // Recycling happens only on the success path, after the file has been
                        // written and handed on.
                        pair.first.recycle()
                        isSuccess.element = true
                    } catch (e: Exception) {
                        // Failures are only logged; the user sees no message.
                        FileLog.e(e)
                    }
                    // Switches back to the main thread because BulletinHelper touches UI.
                    withContext(Dispatchers.Main) {
                        if (isSuccess.element) {
                            val info = LocaleController.getString("SaveQrcodeSucessed", R.string.SaveQrcodeSucessed)
                            BulletinHelper.show(
                                info,
                                Gravity.CENTER,
                                Theme.createToastBackground(AndroidUtilities.dpf(4f)),
                                Color.WHITE,
                                AndroidUtilities.dp(16f),
                                AndroidUtilities.dp(7f)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the link and always shows the confirmation, with no check that the clipboard write
     * took effect.
     */
    private fun onCopyLinkClick(view: View) {
        AndroidUtilities.addToClipboard(ClientIdProvider.getInstance().link)
        val info = LocaleController.getString("DownlaodLinkCopySuccessed", R.string.DownlaodLinkCopySuccessed)
        BulletinHelper.show(
            info, Gravity.CENTER,
            Theme.createToastBackground(AndroidUtilities.dpf(4f)), Color.WHITE, AndroidUtilities.dp(16f),
            AndroidUtilities.dp(7f)
        )
    }

    private fun onCancelClick(view: View) {
        finishFragment()
    }

    /**
     * Returning true lets the fragment proceed. Encoding starts here, before any view exists, at a
     * size of 200dp converted to pixels.
     */
    override fun onFragmentCreate(): Boolean {
        hasOwnBackground = true
        CoroutineScope(Dispatchers.IO).launch {
            qrBitmap = QrCodeEncoder.encode(ClientIdProvider.getInstance().link, AndroidUtilities.dp(200f))
            withContext(Dispatchers.Main) { qrCodeImage?.setImageBitmap(qrBitmap) }
        }
        return true
    }

    /**
     * The action bar is created first because createContentView adds it as the first child of the
     * root layout.
     */
    override fun createView(context: Context): View {
        parentLayout.setClickable(true)
        initActionBar(context)
        fragmentView = createContentView(context)
        initListeners()
        // Shows the bitmap if encoding finished before the view was created. If it is still null,
        // the main-thread step in onFragmentCreate sets it later.
        qrCodeImage?.setImageBitmap(qrBitmap)
        return fragmentView
    }

    private fun createContentView(context: Context): View {
        val fragmentRoot = LinearLayout(context)
        fragmentRoot.background = Theme.getWindowBackground()
        fragmentRoot.isClickable = true
        fragmentRoot.orientation = LinearLayout.VERTICAL
        // The action bar row is as tall as the action bar plus the status bar height.
        var layoutParams = LayoutHelper.createLinear(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ActionBar.getCurrentActionBarHeight() + AndroidUtilities.getStatusBarHeight(AndroidUtilities.statusBarHeight)
        )
        fragmentRoot.addView(actionBar, layoutParams)

        // The layout is inflated with a null parent, so its root layout params are dropped; the
        // MATCH_PARENT params below replace them.
        qrCodeView = LayoutInflater.from(context).inflate(R.layout.activity_download_qrcode, null)
        layoutParams = LayoutHelper.createLinear(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        fragmentRoot.addView(qrCodeView, layoutParams)

        // 二维码区域
        qrCodeLayout = fragmentRoot.findViewById(R.id.qrcodeLayout)

        val tvName = fragmentRoot.findViewById<TextView>(R.id.tvName)
        tvName.text = LocaleController.getString("PotatoChatDownload", R.string.PotatoChatDownload)
        val tvHintLabel = fragmentRoot.findViewById<TextView>(R.id.tvHintLabel)
        tvHintLabel.text = LocaleController.getString("DownloadQrCodeHint", R.string.DownloadQrCodeHint)
        val tvShareLabel = fragmentRoot.findViewById<TextView>(R.id.tvShareLabel)

        tvShareLabel.text = LocaleController.getString("Share", R.string.Share)
        tvShareLabel.setTextColor(Theme.getColor("key_010101_ffffff"))

        val ivSaveAsImage = fragmentRoot.findViewById<TextView>(R.id.ivSaveAsImage)
        ivSaveAsImage.text = LocaleController.getString("SaveImage", R.string.SaveImage)
        ivSaveAsImage.setTextColor(context.resources.getColor(R.color.colorffffff))
        ivSaveAsImage.background =
            Theme.createRoundRectDrawable(AndroidUtilities.dp(8f), context.resources.getColor(R.color.color007ee5))

        val ivCopyLink = fragmentRoot.findViewById<TextView>(R.id.ivCopyLink)
        ivCopyLink.text = LocaleController.getString("CopyUrl", R.string.CopyUrl)

        qrCodeImage = fragmentRoot.findViewById(R.id.ivQrCode)
        // Gives the bottom panel a 10dp rounded background in a theme colour.
        fragmentRoot.findViewById<RelativeLayout>(R.id.rlBottomLayout)
            .background =
            Theme.createRoundRectBackground(
                AndroidUtilities.dp(10f), 0, Theme.getColor("key_ccf3f3f3_ff1B1D1C")
            )

        // SRC_IN tints only the opaque pixels of the cancel icon with the theme colour.
        fragmentRoot.findViewById<ImageView>(R.id.iv_cancel)
            .setColorFilter(PorterDuffColorFilter(Theme.getColor("key_93979B"), PorterDuff.Mode.SRC_IN))
        return fragmentRoot
    }

    /**
     * Needs a view that has been laid out. With zero width or height, createBitmap throws, and
     * onSaveClick catches the exception. The bitmap is returned along with the file so the caller
     * can recycle it after the file has been used.
     */
    private fun renderViewToFile(view: View): Pair<Bitmap, File> {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // The millisecond timestamp keeps successive saves from overwriting each other in the
        // qrCode folder.
        val dest = File(
            ApplicationLoader.applicationContext.getExternalFilesDir("qrCode"),
            "tmpQrCode-${System.currentTimeMillis()}.png"
        )
        val baos = ByteArrayOutputStream()
        // Compresses into memory first, then writes the bytes out in one step. The quality value
        // 100 has no effect for lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        // use closes the file stream even if the write throws.
        FileOutputStream(dest).use { baos.writeTo(it) }
        baos.flush()
        baos.close()
        return Pair(bitmap, dest)
    }

    /**
     * Sets three colour stops on gradientBackground, which GradientDrawable blends top to bottom
     * by default.
     */
    init {
        gradientBackground.colors = intArrayOf(
            Color.rgb(0x7f, 0x97, 0xa5),
            Color.rgb(0xdd, 0xc3, 0x9a),
            Color.rgb(0xcb, 0x95, 0x4f),
        )
    }
}

/*
 * Shows a moment's attached media as one of three layouts: a grid of up to four image thumbnails,
 * a single video thumbnail with a play button, or an audio bar. Each setter clears the old
 * children and the imageViews list, then builds new views. Image and video thumbnails load through
 * SettingsRepository. onMeasure caches the measured size that onLayout uses to place the children.
 * Each thumbnail is announced through the albumImageCreated notification, and every tap goes to
 * the single registered OnItemClickListener.
 */
package org.normebex.ui.moment.view.likeView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import io.reactivex.Observable
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.SettingsRepository
import org.normebex.messenger.UserConfig
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.moment.db.dbmodel.MomentFileDM
import org.normebex.ui.moment.messenger.MomentController
import org.normebex.ui.moment.util.RxSchedulers
import org.normebex.ui.moment.view.AudioPlayView_V2
import w260fk.n922gf.e19tb.df20c.R

class MomentMediaView(context: Context) : FrameLayout(context) {

    /**
     * Cached by onMeasure and read by onLayout, so a layout pass uses the size from the most
     * recent measure.
     */
    var viewWidth = 0
    var viewHeight = 0

    /**
     * Pixel gap applied on each side of a split, used as is with no dp conversion: two halves end
     * up 2 * spacing apart.
     */
    var spacing = 2
    private var images: List<MomentFileDM>? = null
    /**
     * Holds a view for every image passed to setImages, including those beyond the fourth that are
     * never added as children.
     */
    val imageViews = ArrayList<BackupImageView>()

    private var listener: OnItemClickListener? = null

    /**
     * Total size of the last image list, which can exceed the four tiles actually shown.
     */
    var imageCount = 0

    /**
     * Read once at construction and used for loading and notifications, while the bitmap decode
     * step reads UserConfig.selectedAccount again.
     */
    private val accountId = UserConfig.selectedAccount

    companion object {
        /**
         * Index passed to the listener for audio taps, which have no position in the image list.
         */
        val NO_POSITION = -1
    }

    /**
     * Payload of albumImageCreated, pairing a thumbnail view with its file record and its index in
     * the list.
     */
    data class AlbumImageWrapper(
        var imageView: BackupImageView,
        var data: MomentFileDM, var position: Int
    )

    private fun addAudioView(momentFileDM: MomentFileDM) {
        val audioPlayView = AudioPlayView_V2(context)
        audioPlayView.setEditable(false)
        audioPlayView.setCornerRadius(AndroidUtilities.dp(12.5f))
        // 设置音频长度
        audioPlayView.setDurationText(MomentController.formatDuration(momentFileDM.videoDuration))
        /**
         * The audio bar is the only child, so onLayout's single-child case stretches it over the
         * whole view.
         */
        addView(audioPlayView, LayoutHelper.createFrame(-1, -1))
        audioPlayView.setOnClickListener {
            listener?.onItemClick(NO_POSITION, momentFileDM.fileKey)
        }
    }

    /**
     * Requires images to be set, because it reads the list by index. It also sets this container's
     * own layoutParams, so the view must already have layout params.
     */
    private fun createImageView(index: Int): BackupImageView {
        val imageData = images!![index]

        val imageView = GifThumbView(context)
        // A tile gets the GIF badge when the file name is a GIF, or when it has a duration other
        // than empty, "0:00" or "0".
        if (AndroidUtilities.isGifFile(imageData.fileName) ||
            (!TextUtils.isEmpty(imageData.videoDuration) && (imageData.videoDuration != "0:00") && (imageData.videoDuration != "0"))) {
            imageView.isGif = true
        }

        layoutParams.width = AndroidUtilities.dp(80f)
        layoutParams.height = AndroidUtilities.dp(80f)
        imageView.setImageResource(R.drawable.img_momentdefault)
        imageView.setImageKey(imageData.thumbnailFileKey)

        SettingsRepository.getInstance(accountId).loadMomentFile(imageData, { file ->
            // Only use the loaded file if its base name matches this view's key
            if (file.name.substring(0, file.name.indexOf(".")) == imageView.getImageKey()) {
                // The decode runs in an Observable passed through the shared scheduler
                // transformer, and a null bitmap leaves the placeholder in place.
                Observable.just(file)
                    .map {
                        SettingsRepository.getInstance(UserConfig.selectedAccount).decodeBitmap(it, true)
                    }
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe {
                        it?.let {
                            imageView.setImageBitmap(it)
                        }
                    }
            }
        }, {
            // On a load failure the placeholder is set again, replacing anything drawn earlier.
            imageView.setImageResource(R.drawable.img_momentdefault)
        }, {

        }, 1)
        imageViews.add(imageView)
        imageView.setOnClickListener {
            // The list is read again at tap time, so the key comes from whatever list is current
            // then.
            listener?.onItemClick(index, images!![index].fileKey)
        }

        NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.albumImageCreated, AlbumImageWrapper(imageView, imageData, index))

        return imageView
    }

    // Arranges up to four children in a grid separated by the spacing
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only child counts 1 to 4 are placed here, so with zero or more than four children only
        // the superclass layout applies.
        super.onLayout(changed, left, top, right, bottom)
        when (childCount) {
            1 -> {
                getChildAt(0).layout(0, 0, viewWidth, viewHeight)
            }

            2 -> {
                var x = 0
                // With viewWidth 200 and spacing 2, the first child spans 0 to 98. childRight then
                // becomes 200 and x becomes 0 + 100 + 2 = 102, so the second child spans 102 to
                // 200.
                var childRight = viewWidth / 2 - spacing
                for (a in 0 until childCount) {
                    val child = getChildAt(a)
                    child.layout(x, 0, childRight, viewHeight)
                    childRight = viewWidth
                    x += childRight / 2 + spacing
                }
            }

            // Two stacked tiles fill the left column, and the third child takes the full height of
            // the right column.
            3 -> {
                for (a in 0 until childCount) {
                    val child = getChildAt(a)
                    when (a) {
                        0 -> {
                            child.layout(0, 0, viewWidth / 2 - spacing, viewHeight / 2 - spacing)
                        }
                        1 -> {
                            child.layout(0, viewHeight / 2 + spacing, viewWidth / 2 - spacing, viewHeight)
                        }
                        else -> {
                            child.layout(viewWidth / 2 + spacing, 0, viewWidth, viewHeight)
                        }
                    }
                }
            }

            // Quadrants: with 200 by 200 and spacing 2, top-left is 0,0 to 98,98 and bottom-right
            // is 102,102 to 200,200.
            4 -> {
                for (a in 0 until childCount) {
                    val child = getChildAt(a)
                    when (a) {
                        0 -> {
                            child.layout(0, 0, viewWidth / 2 - spacing, viewHeight / 2 - spacing)
                        }

                        1 -> {
                            child.layout(0, viewHeight / 2 + spacing, viewWidth / 2 - spacing, viewHeight)
                        }

                        2 -> {
                            child.layout(viewWidth / 2 + spacing, 0, viewWidth, viewHeight / 2 - spacing)
                        }

                        else -> {
                            child.layout(
                                viewWidth / 2 + spacing,
                                viewHeight / 2 + spacing,
                                viewWidth,
                                viewHeight
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
    }

    fun setImages(images: List<MomentFileDM>) {
        this.images = images
        removeAllViews()
        this.imageViews.clear()
        imageCount = images.size
        // createImageView runs for every index, so loading, notifications and imageViews cover all
        // images, while the continue keeps only the first four as children.
        for (a in 0 until imageCount) {
            val imageView = createImageView(a)

            if (a > 3) continue

            addView(imageView)
        }
    }

    fun setAudio(audio: MomentFileDM) {
        removeAllViews()
        this.imageViews.clear()
        // The audio bar uses a fixed 79 by 34 dp size, unlike the 80 dp square used for media.
        layoutParams.width = AndroidUtilities.dp(79f)
        layoutParams.height = AndroidUtilities.dp(34f)
        addAudioView(audio)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    @SuppressLint("RtlHardcoded")
    fun setVideo(video: MomentFileDM) {
        removeAllViews()
        layoutParams.width = AndroidUtilities.dp(80f)
        layoutParams.height = AndroidUtilities.dp(80f)
        this.imageViews.clear()
        val imageView = BackupImageView(context)
        imageView.setImageResource(R.drawable.img_momentdefault)
        this.imageViews.add(imageView)
        // An inner frame lets the play button sit centred on top of the thumbnail while the frame
        // is this view's single child.
        val imageFrameLayout = FrameLayout(context)
        addView(imageFrameLayout, LayoutHelper.createFrame(-1, -1))
        imageFrameLayout.addView(imageView, LayoutHelper.createFrame(-1, -1, Gravity.START or Gravity.TOP))
        SettingsRepository.getInstance(accountId).loadVideoThumbnail(
            video,
            { file ->
                imageView.setImage(file.path, "100_100", null)
            }
        )

        val playButtonView = PlayButtonView(context)
        imageFrameLayout.addView(playButtonView, LayoutHelper.createFrame(30, 30, Gravity.CENTER))
        playButtonView.setImageResource(R.drawable.btn_play)

        // The video is always reported at position 0, matching the index its click sends.
        NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.albumImageCreated, AlbumImageWrapper(imageView, video, 0))

        // The listener is attached only to the thumbnail view.
        imageView.setOnClickListener {
            listener?.onItemClick(0, video.fileKey)
        }
    }


    interface OnItemClickListener {
        fun onItemClick(index: Int, fileKey: String)
    }

    class GifThumbView(context: Context) : BackupImageView(context) {
        var isGif = false

        var fillPaint = Paint()
        var textPaint = TextPaint()

        init {
            fillPaint.isAntiAlias = true
            fillPaint.style = Paint.Style.FILL
            // A translucent fill for the badge background, with white label text drawn over it.
            fillPaint.color = context.getColor(R.color.color73323232)
            textPaint.color = context.getColor(R.color.white)
            textPaint.isAntiAlias = true
            textPaint.textSize = AndroidUtilities.dp(11f).toFloat()
        }

        /**
         * The float rounded-rect overload of drawRoundRect needs API 21.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (isGif) {
                // Fixed dp coordinates place the badge in the lower right of an 80 dp thumbnail,
                // from 38 to 75 dp across and 60 to 74 dp down.
                canvas.drawRoundRect(AndroidUtilities.dp(38f).toFloat(), AndroidUtilities.dp(60f).toFloat(),
                    AndroidUtilities.dp(75f).toFloat(), AndroidUtilities.dp(74f).toFloat(), AndroidUtilities.dp(7.5f).toFloat(),
                    AndroidUtilities.dp(7.5f).toFloat(), fillPaint)
                val text = "GIF"
                // The text is centred on x = 56 dp by subtracting half its measured width, and its
                // baseline sits at 71 dp inside the badge.
                canvas.drawText(text, AndroidUtilities.dp(56f) - textPaint.measureText(text) / 2,
                    AndroidUtilities.dp(71f).toFloat(), textPaint)
            }
        }
    }
}

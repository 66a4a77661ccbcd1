/*
 * Lays out a moment's image files as either one image sized to its aspect ratio or a grid of equal
 * square cells, two columns for exactly four files and three otherwise. Sizes come from
 * sharedWidth, a single measured width shared by every instance. setMomentFiles places an empty
 * view until a width exists, and the first exact measure then stores the width and rebuilds the
 * layout. Each cell loads either a thumbnail, matched back to the cell by its image key, or the
 * file itself, and reports debounced clicks with its file index.
 */
package org.normebex.ui.moment.componets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import app.main.messenger.res.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.FileLog
import org.normebex.messenger.SettingsRepository
import org.normebex.messenger.UserConfig
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.moment.db.dbmodel.MomentFileDM
import java.io.File
import kotlin.math.min

class MultiImageView : LinearLayout {
    /**
     * Draws a dark rounded badge with the text GIF in the bottom-right corner on top of the image,
     * only when isGif is set.
     */
    class GifBadgeImageView(context: Context) :
        BackupImageView(context) {
        var badgePaint =Paint()
        var textPaint=TextPaint()
        var isGif: Boolean = false

        init {
            badgePaint.setAntiAlias(true)
            badgePaint.setStyle(Paint.Style.FILL)
            badgePaint.setColor(getContext().getColor(R.color.color73323232))
            textPaint.setColor(getContext().getColor(R.color.white))
            textPaint.setAntiAlias(true)
            textPaint.textSize=AndroidUtilities.dp(11f).toFloat()
        }


        @RequiresApi(21)
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (isGif) {
                // The badge spans 42dp to 5dp from the right edge and 20dp to 6dp from the bottom,
                // a 37dp by 14dp box with 7.5dp corner radii.
                canvas.drawRoundRect(
                    getMeasuredWidth() - AndroidUtilities.dp(42f).toFloat(),
                    getMeasuredHeight() - AndroidUtilities.dp(20f).toFloat(),
                    getMeasuredWidth() - AndroidUtilities.dp(5f).toFloat(),
                    getMeasuredHeight() - AndroidUtilities.dp(6f).toFloat(),
                    AndroidUtilities.dp(7.5f).toFloat(),
                    AndroidUtilities.dp(7.5f).toFloat(),
                    badgePaint
                )
                // The text is centred 24dp from the right edge by subtracting half its measured
                // width, with its baseline 9dp above the bottom.
                canvas.drawText(
                    "GIF",
                    getMeasuredWidth() - AndroidUtilities.dp(24f).toFloat() - textPaint
                        .measureText("GIF") / 2,
                    getMeasuredHeight() - AndroidUtilities.dp(9f).toFloat(),
                    textPaint
                )
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var tagValue: String? = null
    /**
     * getTag returns tagValue, so a value stored through View.setTag is not what getTag returns
     * for this view.
     */
    override fun getTag(): Any? {
        return tagValue
    }

    fun getTagValue(): String? {
        return tagValue
    }

    fun setTagValue(tag: String) {
        tagValue = tag
    }

    private var momentFiles: List<MomentFileDM>? = null
    private var itemHeight = 0
    private var itemSize = 0
    private val spacing = AndroidUtilities.dp(3f)

    /**
     * Reset in layoutImages to 2 for exactly four files and 3 for any other multi-file count.
     */
    private var columnCount = 3

    private var wrapParams: LayoutParams? = null
    private var squareParams: LayoutParams? = null
    private var marginParams: LayoutParams? = null
    private var matchWidthParams: LayoutParams? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var clickListener: ItemClickListener? = null
    private var lastClickTime: Long = 0

    /**
     * Cleared on every layout pass and refilled in the order cells are created.
     */
    val imageViews: ArrayList<BackupImageView?> = ArrayList<BackupImageView?>()

    /**
     * Requires momentFiles to be set and position to be a valid index into it.
     */
    private fun createImageView(position: Int, isMultiImage: Boolean): GifBadgeImageView {
        val dm = momentFiles!![position]
        val d1:GifBadgeImageView = GifBadgeImageView(context)
        // The badge appears for GIF file names, or when videoDuration is exactly the string "1".
        if (AndroidUtilities.isGifFile(dm.fileName)||(!TextUtils.isEmpty(dm.videoDuration)&&"1"==dm.videoDuration)) {
            d1.isGif=true
        }
        imageViews.add(d1)

        val d2=itemSize*2f // 最短边
        val d3 = itemSize*3f // 最长边
        /*
         * 要求①宽或高不能小于最短边长
         * ②宽或高不能高于最长边长
         * ③保持原有的宽高比（比例最大按16:9）
         * */
        if (isMultiImage) {
            // Each grid cell is itemSize square; cells in the first column have no margin, and
            // later columns get a left margin of spacing.
            d1.setLayoutParams(
                if (position % columnCount == 0) squareParams else marginParams
            )
        } else {

            var targetWidth:Float = d2
            var targetHeight:Float = d2
            val maxRatio = 16f / 9f

            val width = dm.width.toFloat()
            val height = dm.height.toFloat()
            // ratio is always the long side over the short side, so it is at least 1. A zero width
            // with a nonzero height gives Infinity, and the aspect is then capped at 16:9.
            val ratio = if (width > height) {
                width / height
            } else if (height > width) {
                height / width
            } else {
                1f
            }

            // With itemSize 100, d2 is 200 and d3 is 300. A 600x1200 image has ratio 2, above
            // 16:9, so height clamps to 300 and width becomes 300/(16/9) = 168. A 150x100 image
            // keeps width 200 because 150 < 200, and height becomes 200/1.5 = 133.
            if (height > width) {
                // 垂直方向
                FileLog.debug("width height: h>w, wh:$width $height")
                if (!(height < targetHeight)) {
                    targetHeight = if (height > d3) d3 else height
                }
                targetWidth = if (ratio > maxRatio) targetHeight / maxRatio else targetHeight / ratio
            } else if (width > height) {
                // 水平方向
                FileLog.debug("width height: w>h, wh:$width $height")
                if (!(width < targetWidth)) {
                    targetWidth = if (width > d3) d3 else width
                }
                targetHeight = if (ratio > maxRatio) targetWidth / maxRatio else targetWidth / ratio
            } else {
                // 长宽相等
                FileLog.debug("width height: h=w, wh:$width $height")
                // Square images have each side clamped into d2..d3; a 0x0 image stays at d2 by d2.
                if (!(width < targetWidth)) {
                    targetWidth = if (width > d3) d3 else width
                }
                if (!(height < targetHeight)) {
                    targetHeight = if (!(height > d3)) height else d3
                }

            }
            FileLog.debug("width height:  $targetWidth $targetHeight")
            d1.setLayoutParams(
                LayoutParams(
               targetWidth.toInt(),targetHeight.toInt())
       )
        }
        d1.setPlaceholderResource(R.drawable.shape_videocover)
       // Sets the key before starting the load so the async callback can check the view still
       // expects this thumbnail; without a thumbnail key, the file name is loaded directly.
       if (!TextUtils.isEmpty(dm!!.thumbnailFileKey)){
            if (d1.getImageKey()==null|| d1.getImageKey() != dm!!.thumbnailFileKey) {
                d1.setImageKey(dm!!.thumbnailFileKey)
                loadThumbnail(dm, d1, true)
            }

        }else if (!TextUtils.isEmpty(dm.fileName)&&(d1.getImageKey()==null|| dm.fileName != d1.getImageKey())) {
           d1.setImageKey(dm.fileName)
           d1.setImage(dm.fileName, "",null)
        }

        // Each cell's listener carries its index into momentFiles, not its row or column.
        d1.setOnClickListener(PositionClickListener(position))
        return d1
    }

    /**
     * Needs itemSize to be computed first. squareParams and marginParams are single instances
     * reused by every grid cell.
     */
    private fun initLayoutParams() {
        wrapParams = LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT)
        squareParams = LayoutParams(itemSize, itemSize)
        marginParams = LayoutParams(itemSize, itemSize)
        marginParams!!.setMargins(spacing, 0, 0, 0)
        matchWidthParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
    }

    /**
     * 根据图片数量布局
     */
    private fun layoutImages() {
        // Rebuilds from scratch, dropping previous rows and image views on each call.
        orientation = VERTICAL
        removeAllViews()
        imageViews.clear()

        // 宽度尚未测量时只放一个空View
        if(sharedWidth == 0) {
            addView(View(context))
            return
        }

        if (momentFiles == null || momentFiles!!.isEmpty()) return
        if (momentFiles!!.size == 1) {
            addView(createImageView(0, false))
        } else {
            // Rows round up. Five files in 3 columns make 2 rows, four files in 2 columns make 2
            // rows, and seven files make 3 rows.
            columnCount = if (momentFiles!!.size == 4) 2 else 3
            val rowCount = (momentFiles!!.size / columnCount
                    + (if (momentFiles!!.size % columnCount > 0) 1 else 0))

            for (rowIndex in 0 until rowCount) {
                val rowLayout = LinearLayout(context)
                rowLayout.setOrientation(HORIZONTAL)
                rowLayout.setLayoutParams(matchWidthParams)

                if (rowIndex != 0) {
                    rowLayout.setPadding(0, spacing, 0, 0)
                }

                // This local shadows the field and shrinks to the remainder on the last row. The
                // row's starting index still uses the full field value, so for seven files the
                // last row starts at 6 and holds one cell.
                var columnCount = this@MultiImageView.columnCount
                val lastRowCount = if (momentFiles!!.size % columnCount == 0) columnCount
                else momentFiles!!.size % columnCount
                if (rowIndex == rowCount - 1) {
                    columnCount = lastRowCount
                }


                addView(rowLayout)

                var 索引的偏移量=this@MultiImageView.columnCount*rowIndex
                for (columnIndex in 0 until columnCount) {
                    var gi=columnIndex+索引的偏移量
                    val imageView = createImageView(
                       gi , true
                    )
                    rowLayout.addView(imageView)
                }
            }
        }
    }

    /**
     * The callback keeps only the part of the returned file name before its first dot and applies
     * the file only if that matches the view's current key, so a late result for a view that now
     * expects another image is dropped.
     */
    private fun loadThumbnail(dm: MomentFileDM, imageView: BackupImageView, isGif: Boolean) {
        SettingsRepository.provider.getInstance(UserConfig.selectedAccount).loadMomentFile(dm, { f:File->
            /*结果回调*/
            val fname=f.name.substring(
                0,
                f.name.indexOf(
                    "."
                )
            )
            if (fname==imageView.getImageKey())
                imageView.setImage(f.path, "",null)
        }, {},{}, 1)
    }

    /**
     * 测量宽和高的尺寸
     */
    private fun measureSize(measureSpec: Int): Int {
        var result = 0
        val specModel = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specModel == MeasureSpec.EXACTLY) {
            result = specSize
        } else {
            if (specModel == MeasureSpec.AT_MOST) {
                result = min(result, specSize)
            }
        }
        return result
    }

    private inner class PositionClickListener(private val position: Int) : OnClickListener {
        override fun onClick(view: View) {
            // lastClickTime belongs to the outer view, so taps on any of its cells within 200ms of
            // the previous accepted tap are ignored.
            if (System.currentTimeMillis() - lastClickTime < 200) return
            lastClickTime = System.currentTimeMillis()
            if (clickListener != null) {
                clickListener!!.onItemClick(view, this.position)
            }
        }
    }

    /**
     * Static for the class, so the first exact width measured by any instance sizes every
     * instance; it is assigned here only while it is 0.
     */
    companion object{
        // 所有实例共用的测量宽度
        var sharedWidth=0
    }

    /**
     * Null input throws. Example: sharedWidth 309 with spacing 3 gives itemSize (309 - 6) / 3 =
     * 101. While sharedWidth is 0, no layout params are built and layoutImages only adds an empty
     * view.
     */
    fun setMomentFiles(momentFiles: List<MomentFileDM>?) {
        if (momentFiles == null) {
            throw IllegalArgumentException("imageList is null...")
        }
        this.momentFiles = momentFiles

        if(sharedWidth>0){
            // 每个Item的大小
            itemSize = (sharedWidth - spacing * (3 - 1)) / 3
            itemHeight=sharedWidth*2/3

            initLayoutParams()
        }
        layoutImages()
    }

    fun setOnItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * The first exact width is stored and setMomentFiles runs again on this view, replacing the
     * empty view with real cells before the normal measure continues.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(sharedWidth==0){
            val d=measureSize(widthMeasureSpec)
            if(d>0){
                sharedWidth=d

                if(momentFiles!=null&&!momentFiles!!.isEmpty()){
                    setMomentFiles(momentFiles)
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }
}

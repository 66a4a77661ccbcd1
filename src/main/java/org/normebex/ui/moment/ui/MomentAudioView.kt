/*
 * Draws a fixed-size audio message bar with a play/pause thumb, a progress line, optional 5-bit
 * waveform bars and a time label. Position reaches the view through updateProgress, called
 * directly or from the MomentGestureController callbacks, which sets playedX and the label before
 * onDraw paints from them. An outer view passes touches into handleTouch; dragging moves playedX,
 * and releasing reports a fraction to the SeekBarDelegate. onMeasure sets progressRect and moves
 * the playhead back to the left edge, so pixel positions only hold after a measure pass. setState
 * swaps the thumb icon, and both STATE_STOPPED and a progress of exactly 1 reset the bar to its
 * start.
 */
package org.normebex.ui.moment.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.ChatFeedbackType
import org.normebex.ui.moment.MomentGestureController
import kotlin.math.abs

class MomentAudioView : View,MomentGestureController {

    companion object {
        /**
         * Values accepted by setState; any other value shows the idle icon.
         */
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2
        const val STATE_STOPPED = 3
    }

    private val bounds = RectF()
    private var progress: Float = 0.toFloat()
    private val progressRect = Rect()
    private var textLayout: StaticLayout? = null
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val unplayedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundColor = Color.parseColor("#4a4a6a")
    private val thumbColor = Color.parseColor("#babae2")
    private val unplayedColor = Color.parseColor("#343452")
    private val playedColor = Color.parseColor("#babae2")
    private val iconNormalColor = Color.parseColor("#707094")
    private val iconSelectedColor = Color.parseColor("#babae2")
    private val idleDrawable = Theme.playStateDrawables[0][0]
    private val playDrawable = Theme.playStateDrawables[1][0]
    private val thumb: ChatFeedbackType
    /**
     * Pixel x of the playhead, kept between progressRect.left and progressRect.right by every
     * method that moves it.
     */
    private var playedX: Int = 0
    /**
     * Gap between finger and playhead at ACTION_DOWN, so a drag moves the playhead by the finger's
     * motion and does not jump it under the finger.
     */
    private var touchOffsetX: Int = 0
    private var duration: Int = 0
    /**
     * Set to -1 once a drag is recognised, which stops the threshold check from running again
     * during that touch.
     */
    private var touchStartX: Float = 0f
    private var isDragging: Boolean = false
    private var isTouching: Boolean = false
    private var waveform: ByteArray? = null
    private var state = STATE_PAUSED
    private var seekListener: SeekBarDelegate? = null
    private var parentView: View? = null


    /**
     * All three constructors do the same setup: paint colours, both thumb drawables tinted for the
     * normal and selected states, and a thumb that starts on the idle icon.
     */
    constructor(context: Context) : super(context) {
        backgroundPaint.color = backgroundColor
        unplayedPaint.color = unplayedColor
        playedPaint.color = playedColor
        thumbPaint.color = thumbColor
        textPaint.color = thumbColor
        Theme.tintDrawable(idleDrawable, iconNormalColor, false)
        Theme.tintDrawable(idleDrawable, iconSelectedColor, true)
        Theme.tintDrawable(playDrawable, iconNormalColor, false)
        Theme.tintDrawable(playDrawable, iconSelectedColor, true)
        thumb = ChatFeedbackType(this)
        thumb.setStyle(ChatFeedbackType.AUDIO_STYLE)
        thumb.setIcon(idleDrawable, false, false)
        textPaint.textSize = AndroidUtilities.dp(10f).toFloat()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        backgroundPaint.color = backgroundColor
        unplayedPaint.color = unplayedColor
        playedPaint.color = playedColor
        thumbPaint.color = thumbColor
        textPaint.color = thumbColor
        Theme.tintDrawable(idleDrawable, iconNormalColor, false)
        Theme.tintDrawable(idleDrawable, iconSelectedColor, true)
        Theme.tintDrawable(playDrawable, iconNormalColor, false)
        Theme.tintDrawable(playDrawable, iconSelectedColor, true)
        thumb = ChatFeedbackType(this)
        thumb.setStyle(ChatFeedbackType.AUDIO_STYLE)
        thumb.setIcon(idleDrawable, false, false)
        textPaint.textSize = AndroidUtilities.dp(10f).toFloat()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        backgroundPaint.color = backgroundColor
        unplayedPaint.color = unplayedColor
        playedPaint.color = playedColor
        thumbPaint.color = thumbColor
        textPaint.color = thumbColor
        Theme.tintDrawable(idleDrawable, iconNormalColor, false)
        Theme.tintDrawable(idleDrawable, iconSelectedColor, true)
        Theme.tintDrawable(playDrawable, iconNormalColor, false)
        Theme.tintDrawable(playDrawable, iconSelectedColor, true)
        thumb = ChatFeedbackType(this)
        thumb.setStyle(ChatFeedbackType.AUDIO_STYLE)
        thumb.setIcon(idleDrawable, false, false)
        textPaint.textSize = AndroidUtilities.dp(10f).toFloat()
    }

    private fun drawWaveform(canvas: Canvas) {
        val waveform = waveform!!
        // Bars sit 2 dp apart; with a 300 px line and dp(2) = 4 px, integer division gives 75
        // bars, and a line narrower than one step gives 0 and draws nothing.
        val count = (progressRect.width() / AndroidUtilities.dp(2f)).toFloat()
        if (count <= 0.1f) {
            return
        }
        // Each sample takes 5 bits, so 10 bytes hold 80 bits, or 16 samples.
        val totalSamples = waveform.size * 8 / 5
        // Samples per bar: 16 samples over 75 bars gives a step of about 0.213, so each sample is
        // repeated over several bars; a step above 1 skips samples.
        val sampleStep = totalSamples / count

        var samplesSum = 0f
        var lastBarX = 0
        var barNum = 0
        var index = 0
        // Only indexes equal to lastBarX are decoded; the others are skipped until the bar
        // position catches up.
        while (index < totalSamples) {
            if (index != lastBarX) {
                index++
                continue
            }
            var drawBarCount = 0
            var nextBarX = lastBarX
            // Adds steps until the integer sample position moves on, and counts how many bars this
            // sample covers: with a step of 0.213, sample 0 covers 5 bars (0.213 up to 1.067).
            while (lastBarX == nextBarX) {
                samplesSum += sampleStep
                nextBarX = samplesSum.toInt()
                drawBarCount += 1
            }

            // Samples are packed as 5-bit values that may span two bytes
            val byteValue = index * 5 / 8
            // Example for index 3: bit 15, so byteValue 1, byteShift 7, firstByte 1 and bitPointer
            // 4; one bit is taken from byte 1, then shifted left 4 and joined with the low 4 bits
            // of byte 2.
            val byteShift = index * 5 - byteValue * 8
            val firstByte = 8 - byteShift
            val bitPointer = 5 - firstByte
            // (2 shl (n - 1)) - 1 is a mask of n low bits, so n = 5 gives 31 and keeps only the
            // bits of this sample.
            var sampleData = (waveform[byteValue].toInt() shr byteShift) and ((2 shl (Math.min(5, firstByte) - 1)) - 1)
            if (bitPointer > 0) {
                sampleData = (sampleData shl bitPointer) or (waveform[byteValue + 1].toInt() and ((2 shl (bitPointer - 1)) - 1))
            }
            for (b in 0 until drawBarCount) {
                // Bar height follows the sample: 31 puts the top at progressRect.top, and 0 raises
                // it only by the 1 dp minimum, so the top sits at top + 13 dp; bars are 1 dp wide
                // and end 4 dp above the bottom.
                val barX = AndroidUtilities.dp(2f) * barNum + progressRect.left
                // A bar is drawn as played only when it ends fully before the playhead; a bar that
                // straddles it is drawn as unplayed.
                if (barX < playedX) {
                    if (barX + AndroidUtilities.dp(2f) < playedX) {
                        canvas.drawRect(
                            barX.toFloat(),
                            (progressRect.top + AndroidUtilities.dp(14 - Math.max(
                                1f, sampleData * 14f / 31.0f
                            ))).toFloat(),
                            (barX + AndroidUtilities.dp(1f)).toFloat(),
                            (progressRect.bottom - AndroidUtilities.dp(4f)).toFloat(),
                            playedPaint
                        )
                    } else {
                        canvas.drawRect(
                            barX.toFloat(),
                            (progressRect.top + AndroidUtilities.dp(14 - Math.max(
                                1f, sampleData * 14f / 31.0f
                            ))).toFloat(),
                            (barX + AndroidUtilities.dp(1f)).toFloat(),
                            (progressRect.bottom - AndroidUtilities.dp(4f)).toFloat(),
                            unplayedPaint
                        )
                    }
                } else {
                    canvas.drawRect(
                        barX.toFloat(),
                        (progressRect.top + AndroidUtilities.dp(14 - Math.max(
                            1f, sampleData * 14f / 31.0f
                        ))).toFloat(),
                        (barX + AndroidUtilities.dp(1f)).toFloat(),
                        (progressRect.bottom - AndroidUtilities.dp(4f)).toFloat(),
                        unplayedPaint
                    )
                }
                barNum += 1
            }
            lastBarX = nextBarX
            index += 1
        }
    }


    override fun getProgress():Float ?{
        Log.i("knock","getPauseProgeress")
        return progress;
    }
    override fun onPress() {
        Log.i("knock","restorePlayingStatus")
    }

    override fun onOffsetChanged(index: Int, offset: Float) {
        // The offset is used as the progress fraction, and duration minus index becomes the first
        // time shown in the label.
        updateProgress(offset,duration.toLong()-index)
    }

    override fun onDragStart() {
        Log.i("knock","startAudioPlay")
        setState(STATE_PLAYING);

    }

    override fun onItemSelected(index: Int) {
        Log.i("knock","setAudioDurition "+index)
    }

    override fun onDragEnd() {
        // STATE_STOPPED also runs reset() inside setState, so the playhead returns to the start.
        setState(STATE_STOPPED);
        Log.i("knock","stopAudioPlay")
    }

    override fun onRelease() {
        Log.i("knock","resumeAudioPlay")
        setState(STATE_PLAYING);
    }

    override fun onPositionChanged(index: Int, offset: Float) {
        Log.i("knock","restorePauseStatus "+index+" "+offset)
    }

    override fun onFinish() {
        setState(STATE_PAUSED);
        Log.i("knock","pauseAudioPlay")
    }

    fun handleTouch(action: Int, x: Float, y: Float): Boolean {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A touch starts only inside the horizontal span of the progress line and within
                // the view's height; other downs fall through and return false.
                if (progressRect.left <= x && x <= progressRect.right && y >= 0 && y <= height) {
                    touchStartX = x
                    isTouching = true
                    touchOffsetX = (x - playedX).toInt()
                    isDragging = false
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isTouching) {
                    if (isDragging) {
                        // Runs only on moves after the drag was recognised, so the move that
                        // crosses the threshold does not shift the playhead yet.
                        playedX = (x - touchOffsetX).toInt()
                        if (playedX < progressRect.left) {
                            playedX = progressRect.left
                        } else if (playedX > progressRect.right) {
                            playedX = progressRect.right
                        }
                    }
                    // Once horizontal travel passes the AndroidUtilities.scaledSize threshold, the
                    // parent of parentView is asked not to intercept, so the drag stays in this
                    // view.
                    if (touchStartX != -1f && abs(x - touchStartX) > AndroidUtilities.scaledSize(0.2f,true)) {
                        parentView?.parent?.requestDisallowInterceptTouchEvent(true)
                        isDragging = true
                        touchStartX = -1f
                    }
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (isTouching) {
                    isTouching = false
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isTouching) {
                    // Example: left 100, width 400 and playedX 300 report 0.5; a tap with no drag
                    // reports the playhead where it already was.
                    if (action == MotionEvent.ACTION_UP) {
                        // Reports the playhead position as a fraction of the progress line.
                        seekListener?.onSeek((playedX - progressRect.left) / progressRect.width().toFloat())
                    }
                    isTouching = false
                    return true
                }
            }
        }

        return false
    }

    interface SeekBarDelegate {
        fun onSeek(progress: Float)
    }

    fun setSeekBarDelegate(seekBarDelegate: SeekBarDelegate) {
        seekListener = seekBarDelegate
    }

    /**
     * A duration of 0 is stored as 1; the label is minutes and seconds, so 125 becomes "02:05".
     */
    fun setDuration(durition: Int) {
        duration = durition
        if (duration == 0)
            duration = 1
        val format =
            String.format("%02d:%02d", duration / 60, duration % 60)
        textLayout =
            StaticLayout(format, textPaint, AndroidUtilities.dp(100f), Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false)
    }

    fun setParentView(parent: View) {
        parentView = parent
    }

    fun updateProgress(progress: Float, duration: Long) {
        this.progress = progress
        // Rounds up: with width 400 and progress 0.25 the playhead lands at left + 100; values
        // outside 0..1 are clamped to the ends.
        this.playedX = this.progressRect.left + Math.ceil((this.progressRect.width() * this.progress).toDouble()).toInt()
        if (playedX < progressRect.left) {
            playedX = progressRect.left
        } else if (playedX > progressRect.right) {
            playedX = progressRect.right
        }
        // Elapsed and total time: a duration argument of 65 with a stored duration of 125 gives
        // "1:05 / 2:05".
        val format = String.format(
            "%d:%02d / %d:%02d",
            duration / 60,
            duration % 60,
            this.duration / 60,
            this.duration % 60
        )
        textLayout = StaticLayout(
            format, textPaint, AndroidUtilities.dp(150f),
            Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false
        )
        // At exactly 1.0, reset() replaces the label just built with the total duration and moves
        // the playhead back to the start.
        if (progress == 1.0f) reset()
        invalidate()
    }

    /**
     * Paints in this order: background, played then unplayed parts of the 1 dp line, thumb, label
     * just below the line, and the waveform on top.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(
            bounds, AndroidUtilities.dp(6f).toFloat(),
            AndroidUtilities.dp(6f).toFloat(), backgroundPaint
        )
        canvas.drawRect(
            progressRect.left.toFloat(),
            (progressRect.bottom - AndroidUtilities.dp(1f)).toFloat(),
            playedX.toFloat(),
            progressRect.bottom.toFloat(),
            playedPaint
        )
        canvas.drawRect(
            playedX.toFloat(),
            (progressRect.bottom - AndroidUtilities.dp(1f)).toFloat(),
            progressRect.right.toFloat(),
            progressRect.bottom.toFloat(),
            unplayedPaint
        )
        thumb.draw(canvas)

        canvas.save()
        canvas.translate(
            progressRect.left.toFloat(),
            progressRect.bottom.toFloat()
        )
        textLayout?.draw(canvas)
        canvas.restore()
        if (waveform != null && width != 0) {
            drawWaveform(canvas)
        }
    }

    /**
     * Ignores the measure specs and always takes 205 × 50 dp; the line runs from 46 dp to 10 dp
     * before the right edge, and the thumb fills a 50 dp square at the left.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = AndroidUtilities.dp(205f)
        val height = AndroidUtilities.dp(50f)
        setMeasuredDimension(width, height)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        progressRect.set(
            AndroidUtilities.dp(46f), AndroidUtilities.dp(10f),
            width - AndroidUtilities.dp(10f),
            AndroidUtilities.dp(28f)
        )
        thumb.setRect(
            AndroidUtilities.dp(0f), AndroidUtilities.dp(0f), AndroidUtilities.dp(50f), AndroidUtilities.dp(
                50f
            )
        )
        // Every measure pass moves the playhead back to the start until the next updateProgress or
        // drag.
        playedX = progressRect.left
    }

    fun setState(state: Int) {
        this.state = state
        var drawable: Drawable
        when (this.state) {
            STATE_PAUSED -> drawable = idleDrawable
            STATE_PLAYING -> drawable = playDrawable
            STATE_STOPPED -> {
                drawable = this.idleDrawable
                reset()
            }
            else -> drawable = this.idleDrawable
        }
        thumb.setIcon(drawable, false, false)
        invalidate()
    }

    /**
     * Does not invalidate; a new waveform shows on the next draw.
     */
    fun setWaveform(waveform: ByteArray?) {
        this.waveform = waveform
    }

    /**
     * Does not invalidate by itself; updateProgress and setState redraw after calling it.
     */
    override fun reset() {
        this.playedX = this.progressRect.left
        val format = String.format(
            "%02d:%02d", this.duration / 60,
            this.duration % 60
        )
        this.textLayout = StaticLayout(
            format, textPaint, AndroidUtilities.dp(100f), Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false
        )
        this.thumb.setIcon(idleDrawable, false, false)
    }
}

/*
 * Draws a rounded tooltip bubble with a small downward arrow and places it above an anchor view,
 * kept inside its parent's bounds. show stores the anchor, sets the text and runs an alpha
 * animation that fades in, holds, then fades out, switching visibility at its start and end.
 * Positioning happens in updatePosition, which is called from onMeasure and showText. It works in
 * screen coordinates, applies the result as added translation, and clears the anchor, so each
 * stored anchor places the tip once.
 */
package org.normebex.ui.myviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import org.normebex.messenger.AndroidUtilities

class TipsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * The bubble stops this far above the bottom, leaving the strip where the arrow is drawn.
     */
    private val bottomInset = AndroidUtilities.dpFloat(6.0f)
    /**
     * Insets the bubble on the left and right, and also serves as the top padding in init.
     */
    private val horizontalInset = AndroidUtilities.dpInt(7.0f)

    private val paddingSize = AndroidUtilities.dpInt(14.0f)
    private val arrowPath = Path().apply {
        moveTo(0f, 0f)
        lineTo(
                AndroidUtilities.dpFloat(4.0f),
                AndroidUtilities.dpFloat(4.0f)
        )
        lineTo(
                AndroidUtilities.dpFloat(8.0f),
                0f
        )
        close()
    };
    private val arrowPaint = Paint().also {
        it.color = -0xe3e3e4
    };
    private val backgroundDrawable by lazy {
        ShapeDrawable(RoundRectShape(FloatArray(8) {
            AndroidUtilities.dpFloat(7.0f)
        }, null, null)).also {
            it.colorFilter = PorterDuffColorFilter(-0xe3e3e4, PorterDuff.Mode.SRC_IN)
        }
    }
    private var arrowOffset = 0f
    private var anchorView: View? = null
    /**
     * Scratch buffer shared by every getLocationOnScreen call in updatePosition; each result is
     * read before the next call overwrites it.
     */
    private val location = IntArray(2) {
        0
    }
    val arrowPosition = PointF()
    private val animator = AnimatorSet().also {
        // Thirteen alpha keyframes give a fade in over the first of twelve steps, alpha 1 through
        // the next ten, and a fade out over the last, across 3400ms in total.
        it.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f)
        )
        it.duration = 3400.toLong()
        it.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                visibility = View.VISIBLE
            }
        })
    };

    // Moves the tip above the anchor view, kept inside the parent's bounds
    private fun updatePosition() {
        // Without a parent nothing is positioned and the stored anchor is kept.
        val parent = parent as View? ?: return
        val anchorView = anchorView
        if (anchorView != null) {
            anchorView.getLocationOnScreen(location)
            val anchorX = location[0] + anchorView.measuredWidth / 2
            val anchorY = location[1]
            parent.getLocationOnScreen(location)
            val parentX = location[0]
            val parentY = location[1]
            // The target is the anchor's horizontal centre and top edge. Its x is clamped into the
            // parent's horizontal span, and its y is only capped at the parent's bottom.
            if (anchorX < parentX) {
                arrowPosition.x = parentX.toFloat()
            } else if (anchorX > parentX + parent.measuredWidth) {
                arrowPosition.x = (parentX + parent.measuredWidth).toFloat()
            } else {
                arrowPosition.x = anchorX.toFloat()
            }
            if (anchorY > parentY + parent.measuredHeight) {
                arrowPosition.y = (parentY + parent.measuredHeight).toFloat()
            } else if (anchorY < parentY) {
                arrowPosition.y = anchorY.toFloat()
            } else {
                arrowPosition.y = anchorY.toFloat()
            }
            if (anchorX < parentX) {
                arrowPosition.x = parentX.toFloat()
            } else if (anchorX > parentX + parent.measuredWidth) {
                arrowPosition.x = (parentX + parent.measuredWidth).toFloat()
            } else {
                arrowPosition.x = anchorX.toFloat()
            }
            getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            // dx centres the tip over the target, then is clamped so the tip stays inside the
            // parent. For example, with the parent at 0 and width 1000, and a tip of width 200 at
            // x 0 with target 950, a dx of 850 would end at 1050, so dx becomes 1000 - 200 = 800.
            var dx = arrowPosition.x - x - measuredWidth / 2.0f
            val left = x + dx
            if (left < parentX) {
                dx = (parentX - x).toFloat()
            } else if (left + measuredWidth > parentX + parent.measuredWidth) {
                dx = (parentX + parent.measuredWidth - (measuredWidth + x)).toFloat()
            }
            // dy puts the tip's bottom on the target y, clamped so its top stays within the
            // parent's vertical span.
            var dy = arrowPosition.y - y - measuredHeight
            val top = y + dy
            if (top < parentY) {
                dy = (parentY - y).toFloat()
            } else if (top > parentY + parent.measuredHeight) {
                dy = (parentY + parent.measuredHeight - y).toFloat()
            }
            // Added to the current translation, because screen positions already include it.
            setTranslationX(getTranslationX() + dx)
            setTranslationY(getTranslationY() + dy)
            getLocationOnScreen(location)
            // The location is re-read after the move. Subtracting 4dp, half the arrow width,
            // centres the arrow point on the target, and the result is clamped between 0 and the
            // width minus 22dp.
            this.arrowOffset = arrowPosition.x - location[0] - AndroidUtilities.dp(4f)
            if (arrowOffset < 0.0f) {
                arrowOffset = 0.0f
            } else if (arrowOffset > measuredWidth - AndroidUtilities.dpFloat(22.0f)) {
                arrowOffset = measuredWidth - AndroidUtilities.dpFloat(22.0f)
            }
        }
        // Cleared after each placement so later measure passes don't move the tip toward an old
        // anchor.
        this.anchorView = null
    }

    private fun startAnimation() {
        // Ending a running animator fires onAnimationEnd first, so a restart hides the tip and
        // then shows it again from alpha 0.
        if (animator.isRunning) {
            animator.end()
        }
        animator.start()
    }

    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    override fun draw(canvas: Canvas) {
        backgroundDrawable.draw(canvas)
        canvas.save()
        // The arrow sits at the top of the strip that bottomInset leaves below the bubble.
        canvas.translate(arrowOffset, measuredHeight - AndroidUtilities.dpFloat(6.0f))
        canvas.drawPath(arrowPath, arrowPaint)
        canvas.restore()
        super.draw(canvas)
    }

    fun show(anchor: View?, msg: CharSequence) {
        anchorView = anchor
        setText(msg)
        startAnimation()
    }

    fun showText(text: String) {
        // Positions before the text changes, using any anchor still stored from show.
        updatePosition()
        setText(text)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Bounds follow the measured size, so the lazily built drawable is sized on each measure
        // pass.
        backgroundDrawable.setBounds(
                horizontalInset, 0, measuredWidth - horizontalInset, measuredHeight - bottomInset.toInt()
        )
        updatePosition()
    }

    init {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER_VERTICAL
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f)
        setPadding(paddingSize, horizontalInset, paddingSize, paddingSize)
        // Starts hidden; the animator listener switches visibility from then on.
        visibility = View.INVISIBLE
    }
}

package org.normebex.ui.moment.view.likeView

import android.animation.TypeEvaluator

/** Blends two ARGB colours channel by channel (fraction 0 gives the start, 1 the end). */
class ColorEvaluator : TypeEvaluator<Int> {

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        return ColorUtil.getArgbEvaluator().evaluate(fraction, startValue, endValue) as Int
    }

    companion object {
        private val instance = ColorEvaluator()

        @JvmStatic
        fun getInstance(): ColorEvaluator = instance
    }
}

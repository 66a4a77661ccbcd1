package org.normebex.ui.moment.view.likeView

import android.animation.ArgbEvaluator

/** Colour helpers of the like animation: the evaluator that blends two ARGB colours. */
object ColorUtil {
    @JvmStatic
    fun getArgbEvaluator(): ArgbEvaluator = ArgbEvaluator.getInstance()
}

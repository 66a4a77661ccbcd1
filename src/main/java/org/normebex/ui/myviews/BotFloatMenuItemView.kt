/*
 * A fixed-width text item of a bot command bar that builds its own fade-and-slide animators for
 * collapsing and expanding. applyOtherStyle hides the other items by alpha, expandAnimator brings
 * them in and collapseAnimator fades them out again, while the first item (positionType 1) only
 * fades and never slides. The animators come back unstarted, so the caller plays them.
 */
package org.normebex.ui.myviews

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.LinearLayout
import org.normebex.messenger.AndroidUtilities.dp
import org.normebex.tgnet.AuthTypes.BotCommand
import org.normebex.ui.ActionBar.Theme

/**
 * One command of the floating bot bar: its title in a 44dp slot. positionType 1 is the first item
 * (kept while the bar is collapsed), 2 any other.
 */
class BotFloatMenuItemView(context: Context, val command: BotCommand) : TextView(context) {
    var positionType = 0

    init {
        // Falls back to the command itself when it has no title.
        text = command.title ?: command.cmd
        gravity = Gravity.CENTER
        maxLines = 1
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        layoutParams = LinearLayout.LayoutParams(dp(44f), LinearLayout.LayoutParams.MATCH_PARENT)
    }

    fun applyFirstStyle() {
        setTextColor(Theme.getColor("key_chat_bot_menu_text"))
    }

    fun applyOtherStyle() {
        setTextColor(Theme.getColor("key_chat_bot_menu_text"))
        alpha = 0f
    }

    /**
     * The first item only returns to full alpha and stays. Any other item fades out while sliding
     * 20dp right when reversed and 20dp left otherwise. Alpha starts from its current value, so a
     * run cut short carries on from where it stopped, and the view is left VISIBLE after the
     * collapse.
     */
    fun collapseAnimator(reversed: Boolean): Animator {
        if (positionType == 1) {
            return ObjectAnimator.ofFloat(this, "alpha", alpha, 1f).setDuration(200)
        }
        val shift = dp(if (reversed) 20f else -20f).toFloat()
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(this@BotFloatMenuItemView, "alpha", alpha, 0f),
                ObjectAnimator.ofFloat(this@BotFloatMenuItemView, "translationX", 0f, shift)
            )
            duration = 200
        }
    }

    fun expandAnimator(reversed: Boolean): Animator {
        // Made visible before the animators are built, so a hidden item can fade in. Other items
        // slide from the 20dp offset back to 0, and the first item stays in place.
        visibility = VISIBLE
        val shift = dp(if (reversed) 20f else -20f).toFloat()
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(this@BotFloatMenuItemView, "alpha", alpha, 1f),
                ObjectAnimator.ofFloat(this@BotFloatMenuItemView, "translationX", if (positionType == 1) 0f else shift, 0f)
            )
            duration = 200
        }
    }
}

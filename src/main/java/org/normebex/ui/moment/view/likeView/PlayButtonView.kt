package org.normebex.ui.moment.view.likeView

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** The play icon laid over a moment's video thumbnail; taps go to the thumbnail under it. */
class PlayButtonView(context: Context) : AppCompatImageView(context) {
    init {
        isClickable = false
    }
}

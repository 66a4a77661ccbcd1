/*
 * Shows a page whose title and single line of text are looked up by the key and resource id pairs
 * that each subclass passes in.
 */
package org.normebex.ui.ptactivities

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import w260fk.n922gf.e19tb.df20c.R

/**
 * A page of the payment settings that shows its title and one line of text (string keys and ids).
 */
abstract class TextPageActivity(
    private val titleKey: String,
    private val titleRes: Int,
    private val textKey: String,
    private val textRes: Int
) : BaseFragment() {

    /**
     * Builds a white frame holding gray 16dp text; the back arrow and the localized title come
     * from the constructor's title pair.
     */
    override fun createView(context: Context): View {
        setUpActionBar(R.drawable.ic_ab_back, LocaleController.getString(titleKey, titleRes), null, null)
        val frame = FrameLayout(context)
        frame.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        val text = TextView(context)
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        text.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText))
        text.text = LocaleController.getString(textKey, textRes)
        // The text wraps its width and height and sits centered horizontally at the top, with 16dp
        // side margins and 24dp above.
        frame.addView(text, LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL or Gravity.TOP, 16f, 24f, 16f, 0f))
        fragmentView = frame
        return frame
    }
}

/*
 * Shows the display name of the current user of one signed-in account, in a 16dp, vertically
 * centred text row.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import org.normebex.messenger.UserConfig
import org.normebex.messenger.UserObjectUtils
import org.normebex.ui.ActionBar.Theme

/**
 * A row naming one of the accounts signed in on this device.
 */
class AccountCell(context: Context) : TextView(context) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setTextColor(Theme.getColor(Theme.KEY_TEXT_COLOR))
        gravity = Gravity.CENTER_VERTICAL
        // These paddings are raw pixels, not dp, so their visual size changes with screen density.
        setPadding(48, 0, 48, 0)
    }

    /**
     * The account index picks the UserConfig instance, and the text is that config's current
     * user's display name.
     */
    fun setAccount(account: Int) {
        text = UserObjectUtils.getDisplayName(UserConfig.getInstance(account).getCurrentUser())
    }
}

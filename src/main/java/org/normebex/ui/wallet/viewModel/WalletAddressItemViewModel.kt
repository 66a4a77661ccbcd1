/*
 * Presents one wallet address row for data binding: its title and address are copied from the item
 * once, in init. Its colors and icon are getters that check Theme.isCurrentThemeDark on every
 * read, so they follow the theme that is current when the binding reads them. In the light theme
 * the selection icon is tinted, and in the dark theme it is used as is.
 */
package org.normebex.ui.wallet.viewModel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableField
import org.normebex.messenger.qrcode.util.BitmapUtils
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.model.WalletAddress
import app.tato.messenger.main.R

class WalletAddressItemViewModel(
    val context: Context,
    val item: WalletAddress.Item,
    val isSelected: Boolean
) {
    val title = ObservableField("")
    val address = ObservableField("")
    /**
     * This is fixed when the object is built. Changing the selection needs a new view model, since
     * isSelected is read-only.
     */
    val visibility = if (isSelected) View.VISIBLE else View.GONE
    /**
     * Each read loads the drawable again and, in the light theme, tints it again. Callers should
     * not expect the same instance back.
     */
    val iconDrawable: Drawable
        get() {
            return if (Theme.isCurrentThemeDark()) {
                context.resources.getDrawable(R.drawable.icon_dw_currency_select)
            } else {
                BitmapUtils.tintDrawable(
                    context.resources.getDrawable(R.drawable.icon_dw_currency_select),
                    Color.parseColor("#007EE5")
                )
            }
        }
    /**
     * This is the row background color despite its name. The dark theme uses a fixed hex value,
     * and the light theme uses a color resource.
     */
    val titleColor
        get() = if (Theme.isCurrentThemeDark()) {
            Color.parseColor("#312F4F")
        } else {
            context.resources.getColor(R.color.colorffffff)
        }
    val textColor
        get() = if (Theme.isCurrentThemeDark()) {
            Color.parseColor("#87839F")
        } else {
            context.resources.getColor(R.color.color787878)
        }
    val dividerColor
        get() = if (Theme.isCurrentThemeDark()) {
            Color.parseColor("#4A4C63")
        } else {
            Color.parseColor("#E6E6E6")
        }

    val iconColor
        get() = if (Theme.isCurrentThemeDark()) {
            context.resources.getColor(R.color.colorffffff)
        } else {
            context.resources.getColor(R.color.color323232)
        }
    /**
     * These fields are copied only once, so later changes to the item are not shown unless the
     * fields are set again.
     */
    init {
        title.set(item.displayName())
        address.set(item.address)
    }
}

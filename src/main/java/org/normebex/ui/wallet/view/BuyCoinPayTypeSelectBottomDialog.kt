/*
 * Shows a bottom sheet of payment types in two levels. The top level has one entry per group in
 * the map. Tapping a non-leaf entry swaps the shared adapter to that group's types and shows the
 * back icon, and resetSelection returns to the top level. Tapping a leaf checks it, unchecks the
 * others when singleSelect is set, then hands the adapter's items to the listener and dismisses.
 * The binding gets this dialog as its listener and a DialogStyle before the content view is
 * attached.
 */
package org.normebex.ui.wallet.view

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.tatotalk.app.databinding.BuyCoinPayTypeBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApplicationLoader
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.adapter.PayTypeGroup
import org.normebex.ui.wallet.adapter.PayTypeItem
import org.normebex.ui.wallet.adapter.PayTypeItemViewModel
import org.normebex.ui.wallet.adapter.PremiumTierCell
import w260fk.n922gf.e19tb.df20c.R

class BuyCoinPayTypeSelectBottomDialog(
    context: Context,
    theme: Int,
    map: Map<String, PayTypeGroup>
) :
    BottomSheetDialog(context, theme) {

    fun interface SelectionListener {
        fun onTypesSelected(types: List<PayTypeItem>)
    }

    private var binding: BuyCoinPayTypeBinding
    var adapter: PremiumTierCell
    var listener: SelectionListener? = null
    var singleSelect: Boolean = false
    var selectionApplied = false
    var itemMap = map
    var confirmEnabled: ObservableBoolean = ObservableBoolean(true)
    /**
     * Declared above the init block so it already exists when init hands it to the binding, since
     * Kotlin runs initializers and init blocks in source order; its colours and drawables are read
     * from the theme once, at construction.
     */
    var style: DialogStyle = DialogStyle()
    private var types: MutableList<PayTypeItem>

    init {
        binding = BuyCoinPayTypeBinding.inflate(LayoutInflater.from(context), null, false)
        binding.style = style
        binding.listener = this

        // The top-level list holds each group's own item, in the map's iteration order; it is kept
        // so resetSelection can restore it.
        this.types = map.map { it.key;it.value.item } as MutableList<PayTypeItem>
        adapter = PremiumTierCell(this.types, this)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BuyCoinPayTypeSelectBottomDialog.adapter
        }
        binding.backIcon.setColorFilter(Theme.getColor(Theme.ICON_COLOR_KEY))
        binding.closeIcon.setColorFilter(Theme.getColor(Theme.ICON_COLOR_KEY))
        setContentView(binding.root)
    }

    private fun applySelection(itemVm: PayTypeItemViewModel) {
        val item = itemVm.item
        // An item whose id has no group in itemMap leaves the dialog unchanged.
        val payTypeGroup = itemMap[item.id] ?: return
        val typeItems = payTypeGroup.types
        selectionApplied = true
        adapter.setSubLevel(true)
        adapter.setSelectedTypes(typeItems)
        binding.backIcon.visibility = View.VISIBLE
    }

    fun setTypeList(typeList: ArrayList<PayTypeItem>) {
        adapter.setItems(typeList)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    /**
     * Changes the given items in place and returns that same list.
     */
    fun markAllChecked(data: List<PayTypeItem>): List<PayTypeItem> {
        data.forEach {
            if (!it.isChecked) {
                it.isChecked = true
            }
        }
        return data
    }

    fun closeDialog() {
        dismiss()
    }

    fun confirmSelection() {
        // Reports every item now in the adapter, checked or not, so at a sub-level only that
        // group's types are passed on.
        listener?.onTypesSelected(adapter.items)
        dismiss()
    }

    fun updateConfirmState() {
        // Example: three items with none checked count 0 and disable confirm; checking any one
        // enables it again.
        val size = adapter.items.count { it.isChecked }
        if (size == 0) {
            confirmEnabled?.set(false)
        } else {
            confirmEnabled?.set(true)
        }
    }

    fun resetSelection() {
        binding.backIcon.visibility = View.GONE
        selectionApplied = false
        adapter.setSubLevel(false)
        adapter.setSelectedTypes(this.types)
    }

    fun onItemClicked(itemVm: PayTypeItemViewModel) {
        // A leaf is confirmed at once, so singleSelect only decides which items are still checked
        // in the list given to the listener.
        if (itemVm.isLeaf) {
            itemVm.markClicked()
            itemVm.item.isChecked = true
            if (singleSelect) {
                // Every other item is unchecked and its row redrawn, so the tapped item is the
                // only checked one.
                adapter.items.forEachIndexed { index, payTypeItem ->
                    if (payTypeItem != itemVm.item) {
                        payTypeItem.isChecked = false
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            confirmSelection()
        } else {
            applySelection(itemVm)
        }
    }

    inner class DialogStyle {

        val mainTextColor = Theme.getColor("key_buy_coin_main_text")

        /**
         * createStrokedDrawable applies the radius of 10 as raw pixels; a zero stroke width with a
         * transparent colour draws no border.
         */
        val containerBackground = createStrokedDrawable(
            Theme.getColor("key_buy_coin_container_bg"),
            10f,
            0,
            0x00000000
        )

        /**
         * Only the top-left and top-right corners get a 14dp radius, and the bottom two stay
         * square, following GradientDrawable's x/y pair order.
         */
        val bottomBackground = createRoundedDrawable(
            floatArrayOf(
                AndroidUtilities.dp(14f).toFloat(), AndroidUtilities.dp(14f).toFloat(),
                AndroidUtilities.dp(14f).toFloat(), AndroidUtilities.dp(14f).toFloat(),
                0f, 0f,
                0f, 0f,
            ),
            Theme.getColor("key_bottom_dialog_bg")
        )

        val listContainerBackground = Theme.getColor("key_pay_select_list_container_bg")

        val doneTextColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                Theme.getColor("key_pay_select_done_text_enable"),
                Theme.getColor("key_pay_select_done_text_disable")
            )
        )

        /**
         * The icon variant is fixed when the style is created, so a later theme switch does not
         * change it.
         */
        val closeIcon = ApplicationLoader.application.cachedIconsDrawable().getDrawable(
            if (Theme.isDarkTheme()) {
                R.drawable.icon_buycoins_close_white
            } else {
                R.drawable.icon_buycoins_close
            }
        )

        val dividerColor = Theme.getColor("key_buy_coin_pay_type_divider")

    }

}

package org.normebex.ui.wallet.adapter

/** One way to pay for bought coins (a top-level group's own item, or one of its types). */
class PayTypeItem(val id: String) {
    var isChecked: Boolean = false
}

/** A group of pay types: the item shown for the group, and the types it opens. */
class PayTypeGroup(val item: PayTypeItem, val types: List<PayTypeItem>)

/** A row of the pay type sheet: its item, and whether a tap picks it (leaf) or opens its group. */
class PayTypeItemViewModel(val item: PayTypeItem, val isLeaf: Boolean) {
    var clicked = false
        private set

    fun markClicked() {
        clicked = true
    }
}

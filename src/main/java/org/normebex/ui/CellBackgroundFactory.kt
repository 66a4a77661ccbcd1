package org.normebex.ui

import android.widget.CompoundButton

/**
 * Keeps one cell of a list checked: checking a cell unchecks the one checked before.
 */
class CellBackgroundFactory {
    private var checkedCell: CompoundButton? = null

    fun setChecked(cell: CompoundButton, checked: Boolean) {
        if (checked) {
            if (checkedCell !== cell) {
                checkedCell?.isChecked = false
            }
            checkedCell = cell
        } else if (checkedCell === cell) {
            checkedCell = null
        }
        cell.isChecked = checked
    }
}

/*
 * Callback contract that reports an action code for a list item's view and position.
 */
package org.normebex.ui.moment

import android.view.View

interface ItemActionListener {
    fun onItemAction(view: View,itemPosition:Int, itemAction:Int)
}

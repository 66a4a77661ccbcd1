/*
 * Plain RecyclerView holder that wraps a header view and adds no state or binding.
 */
package org.normebex.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

/*
 * Plain RecyclerView holder that wraps a placeholder view and adds no state.
 */
package org.normebex.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)

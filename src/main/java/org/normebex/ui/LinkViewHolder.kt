/*
 * Plain RecyclerView holder that wraps a link row view and adds no state.
 */
package org.normebex.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LinkViewHolder(view: View) : RecyclerView.ViewHolder( view)

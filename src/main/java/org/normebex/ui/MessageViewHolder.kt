/*
 * Plain RecyclerView holder that wraps a message cell view and adds no state.
 */
package org.normebex.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view)

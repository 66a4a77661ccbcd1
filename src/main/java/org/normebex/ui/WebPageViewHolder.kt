/*
 * Plain RecyclerView holder that wraps a web page view and adds no state.
 */
package org.normebex.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class WebPageViewHolder(view: View) : RecyclerView.ViewHolder(view)

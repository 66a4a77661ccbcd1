/*
 * RecyclerView that calls refresh() on any RefreshableAdapter passed to setAdapter, right after
 * the base class has installed it.
 */
package org.normebex.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import org.normebex.ui.myviews.RefreshableAdapter

class RefreshingRecyclerView(context: Context) : RecyclerView(context){
    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        if(adapter is RefreshableAdapter){
            adapter.refresh()
        }
    }
}

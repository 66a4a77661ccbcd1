package org.normebex.ui.myviews

/**
 * A list adapter that reloads its data when it is set on a RefreshingRecyclerView.
 */
interface RefreshableAdapter {
    fun refresh()
}

package org.normebex.ui.wallet.adapter

import android.view.View
import android.view.ViewGroup
import org.normebex.ui.components.BackupImageView

/**
 * Binds an ad of a Banner to the page's image.
 */
abstract class AdBinder<T>(val listener: Any?) {

    /** The views of a banner page. */
    class AdBinding(val adImage: BackupImageView)

    class AdHolder(val itemView: View, private val binding: AdBinding) {
        fun getBinding(): AdBinding = binding
    }

    fun createHolder(parent: ViewGroup): AdHolder {
        val image = BackupImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return AdHolder(image, AdBinding(image))
    }

    abstract fun bindAdImage(holder: AdHolder?, ad: T?, page: Int, position: Int)
}

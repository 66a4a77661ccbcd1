/*
 * Row view that inflates its layout into itself, shows a localized close label, and runs one
 * caller-supplied callback when the whole row is clicked.
 */
package org.normebex.ui.AD

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import io.tatotalk.app.databinding.AdOptionMenuBinding
import org.normebex.messenger.LocaleController
import io.tatotalk.app.R

class AdOptionMenuView(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    private val binding = AdOptionMenuBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.text.text = LocaleController.getString("AdOptionMenuClose", R.string.AdOptionMenuClose)
    }

    /**
     * Replaces any earlier click listener on this view, so only the latest callback runs.
     */
    fun setOnCloseListener(callBack: () -> Unit){
        this.setOnClickListener {
            callBack.invoke()
        }
    }

}

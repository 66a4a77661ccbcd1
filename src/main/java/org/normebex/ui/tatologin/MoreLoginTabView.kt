/*
 * Provides a login tab whose content is an inflated layout holding one outlined button with
 * localized text. Clicking the button calls onClick, which the owner sets after construction, and
 * onDestroyView detaches the root view from its parent.
 */
package org.normebex.ui.tatologin

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import w260fk.n922gf.e19tb.df20c.R

class MoreLoginTabView(context: Context) : TatoLoginTab {
    override val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.view_tato_content_more, null)
    override val title: String
        get() = LocaleController.getString("MoreLoginMethod", R.string.MoreLoginMethod)
    override val subtitle: String = ""
    override val backgroundRes: Int = R.drawable.selector_login_tab_more
    /**
     * Read at click time rather than captured in init, so setting it after construction still
     * works; while null, a click does nothing.
     */
    var onClick: (() -> Unit)? = null
    private val googleButton: LinearLayout = rootView.findViewById(R.id.btn_google_login)

    init {
        rootView.findViewById<TextView>(R.id.tv_google_login_text).text =
            LocaleController.getString("useGoogleAccount", R.string.useGoogleAccount)

        val bg = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dp(8f).toFloat()
            setStroke(AndroidUtilities.dp(1f), Color.parseColor("#DDDDDD"))
            setColor(Color.WHITE)
        }
        googleButton.background = bg

        googleButton.setOnClickListener { onClick?.invoke() }
    }

    override fun onDestroyView() {
        AndroidUtilities.removeFromParent(rootView)
    }
}

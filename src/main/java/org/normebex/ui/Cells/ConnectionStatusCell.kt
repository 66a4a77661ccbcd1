/*
 * Shows a row with a title and a colored status circle for a NetworkStatus value, using the
 * cell_connection_type layout. The constructor inflates that layout into this ConstraintLayout and
 * binds its three child views, so every setter works right after construction. setStatus re-tints
 * the circle, while setTitle and setDividerVisible change the text and the divider.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import org.normebex.messenger.LocaleController
import network.NetworkStatus

import w260fk.n922gf.e19tb.df20c.R

class ConnectionStatusCell  constructor( context: Context, attr: AttributeSet? = null ): ConstraintLayout(context, attr) {
    lateinit var  textView: TextView
        private set
    private lateinit var  statusCircle: View
    private lateinit var  divider: View

    init {
        bindViews()
    }

    private fun bindViews() {
        // Inflating with this as the root attaches the layout's views to the cell, which is what
        // lets the findViewById calls below find them.
        inflate(context, R.layout.cell_connection_type, this)
        textView = findViewById(R.id.connection_text)
        statusCircle =findViewById(R.id.status_circle)
        divider = findViewById(R.id.divider)
    }

    fun setHeight(height: Int) {
        // Precondition: the cell already has layout params, from a parent or set directly.
        // Assigning the mutated params back makes the view request a new layout.
        val params = layoutParams
        params.height = height
        layoutParams = params
    }

    fun setTitle(title: String = LocaleController.getString("NetworkCheck", R.string.NetworkCheck)) {
        textView.text = title
    }

    fun setDividerVisible(show: Boolean) {
        divider.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setStatus(status: NetworkStatus) {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.network_health_states)
        // The when is used as a value, so it must cover every NetworkStatus; a new status will not
        // compile until it gets a color here.
        val color = when (status) {
            NetworkStatus.FAST -> ContextCompat.getColor(context, R.color.color06B464)
            NetworkStatus.SLOW -> ContextCompat.getColor(context, R.color.colorff9700)
            NetworkStatus.DISCONNECTED -> ContextCompat.getColor(context, R.color.colorff3b30)
            NetworkStatus.UNKNOWN -> ContextCompat.getColor(context, R.color.color999999)
        }
        // If the drawable cannot be loaded, the circle keeps whatever background it had before.
        if (drawable != null) {
            DrawableCompat.setTint(drawable, color)
            statusCircle.background = drawable
        }
    }
}

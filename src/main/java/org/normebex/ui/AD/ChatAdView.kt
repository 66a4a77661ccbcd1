/*
 * Ad banner that shows either an image ad loaded from a file or a text ad. Each mode has a small
 * ad icon with its own drawable and margins. Callers wire close and whole-banner click callbacks,
 * toggle visibility with show and hide, and may recolor the title and background from color
 * strings.
 */
package org.normebex.ui.AD

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.tatotalk.app.databinding.ChatAdBinding
import java.io.File
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.FileLog
import io.tatotalk.app.R

class ChatAdView : RelativeLayout {
    private var binding: ChatAdBinding? = null
    private var mode = 0
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ChatAdBinding.inflate(LayoutInflater.from(context), this, true)
        AndroidUtilities.expandTouchArea(binding?.closeButton, 30)
    }

    /**
     * True when there is no activity or it is finishing or destroyed, since Glide.with rejects a
     * destroyed activity.
     */
    private fun isActivityGone(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    fun setOnCloseListener(callback: () -> Unit){
        binding?.closeButton?.setOnClickListener {
            callback.invoke()
        }
    }

    fun hide(){
        this.visibility = GONE
    }

    fun setOnAdClickListener(callback: () -> Unit){
        this.setOnClickListener {
            callback.invoke()
        }
    }

    /**
     * Does nothing when the file is missing or the activity is gone. Otherwise it switches to
     * image mode (image shown, title hidden, white background) and loads the file with Glide's
     * disk cache off. Any exception thrown here is logged, not rethrown.
     */
    fun loadImageAd(image: File, activity: Activity?){
        try {
            image.let {
                if (it.exists() && !isActivityGone(activity)) {
                    binding?.icon?.setImageResource(R.drawable.icon_ad_28)
                    val params: RelativeLayout.LayoutParams = binding?.icon?.layoutParams as LayoutParams
                    params.topMargin = AndroidUtilities.dp(4f)
                    params.marginStart = AndroidUtilities.dp(4f)
                    binding?.icon?.layoutParams = params
                    binding?.adImage?.visibility = VISIBLE
                    binding?.icon?.visibility = VISIBLE
                    binding?.title?.visibility = GONE
                    this@ChatAdView.setBackgroundColor(Color.WHITE)
                    // Non-null here because isActivityGone returned false.
                    Glide.with(activity!!)
                        .load(it)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(binding!!.adImage)
                }
            }
        } catch (e: Exception) {
            FileLog.e("load chat image ad error", e)
        }
    }

    fun showTextAd(text: String){
        binding?.icon?.setImageResource(R.drawable.icon_ad_24)
        // In text mode the icon is vertically centered with a 10dp start margin, while image mode
        // uses 4dp top and start margins. This cast is outside any try block.
        val params: RelativeLayout.LayoutParams = binding?.icon?.layoutParams as LayoutParams
        params.marginStart = AndroidUtilities.dp(10f)
        params.addRule(CENTER_VERTICAL)
        binding?.icon?.layoutParams = params
        binding?.title?.setText(text)
        binding?.adImage?.visibility = GONE
        binding?.title?.visibility = VISIBLE
        binding?.icon?.visibility = VISIBLE
    }

    /**
     * Throws IllegalArgumentException when Color.parseColor rejects the string, for example
     * anything other than forms like #RRGGBB or #AARRGGBB.
     */
    fun setTitleColor(color: String){
        binding?.title?.setTextColor(Color.parseColor(color))
    }

    fun setBarColor(color: String){
        binding?.background?.setBackgroundColor(Color.parseColor(color))
    }

    fun show(){
        this.visibility = VISIBLE
    }

}

/*
 * Shows a themed welcome screen whose start button hands a stored account result to the supplied
 * ActionCallback. init styles the fixed parts, while restoreArguments reads the bundle and chooses
 * between the returning-user text with a name line and the plain welcome text, adjusting the
 * logo's bottom margin. restoreArguments has to run before the button is tapped, or the callback
 * receives null.
 */
package org.normebex.ui.myviews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import io.tatotalk.app.databinding.LayoutLoginWelcomeBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.components.ThemedLayout
import app.resources.generated.main.R

class LoginWelcomeView(context: Context, val callback: ActionCallback) : ThemedLayout(context) {
    private lateinit var binding: LayoutLoginWelcomeBinding

    /**
     * This is filled only by restoreArguments and stays null until then, or when the bundle holds
     * no matching value.
     */
    private var authorization: TLRPC.AccountResult? = null

    init{
        binding = LayoutLoginWelcomeBinding.bind(View.inflate(context, R.layout.layout_login_welcome, this))

        binding.root.setBackgroundColor(Theme.getColor("key_dayffffff_night1C1C1E"))

        val btnBackground = GradientDrawable()
        btnBackground.cornerRadius = AndroidUtilities.dp(20f).toFloat()
        btnBackground.setColor(Theme.getColor(Theme.key_buttonAccent))
        binding.btnStart.background = btnBackground
        binding.btnStart.setTextColor(Theme.getColor(Theme.key_buttonAccentText))
        binding.btnStart.text = LocaleController.getString("BotStart", R.string.BotStart)
        binding.btnStart.setOnClickListener{view ->
            onBotStartClick(view)
        }
        binding.btnStart.width = AndroidUtilities.dp(140f)
        binding.btnStart.height = AndroidUtilities.dp(40f)
        binding.tvWelcome.setTextColor(Theme.getColor("key_day323232_nightffffff"))
        binding.tvUserName.setTextColor(Theme.getColor("key_day323232_nightffffff"))
        binding.tvTip.setTextColor(Color.parseColor("#B2B2B2"))
        binding.tvTip.text = LocaleController.getString("welcomeBackTip", R.string.welcomeBackTip)

    }

    private fun onBotStartClick(view: View){
        // The account result itself, possibly null, is passed instead of an integer action code.
        callback.onAction(authorization)
    }

    override fun restoreArguments(bundle: Bundle?, force: Boolean) {
        // A null bundle gives false here and null below, so the non-register branch runs.
        val isRegister = bundle?.getBoolean("isRegister", false) ?: false
        // as? yields null instead of throwing when the value is missing or of another type.
        authorization = bundle?.getSerializable("authorization") as? TLRPC.AccountResult
        val logoCl = binding.clLogo.layoutParams as LinearLayout.LayoutParams

        // The margin is reset to 37dp on every call, so a previous register call's 13dp does not
        // linger.
        logoCl.bottomMargin = AndroidUtilities.dp((37F))

        // In the register case the name line is shown and the logo margin shrinks from 37dp to
        // 13dp.
        if (isRegister){
            binding.tvUserName.text = "Hi," + authorization?.user?.first_name
            binding.tvUserName.visibility = VISIBLE
            logoCl.bottomMargin = AndroidUtilities.dp(13F)

            binding.tvWelcome.text = LocaleController.getString("welcomeBacks", R.string.welcomeBacks)
        } else {
            binding.tvWelcome.text = LocaleController.getString("welcomeBack", R.string.welcomeBack)
            binding.tvUserName.visibility = GONE
        }
    }

}

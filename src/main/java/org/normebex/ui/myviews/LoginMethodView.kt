/*
 * Builds a themed login-method chooser: it inflates its layout once, styles the buttons with
 * shared drawables and icon spans, and turns each tap into an integer action code sent to the
 * supplied ActionCallback. Two panels, the main methods and the other methods, share the same
 * space. expand and collapse flip showingOtherMethods and then run one reusable ValueAnimator that
 * slides one panel out while the other slides in. The flag must be set before the animation
 * starts, because the direction and both visibility listeners read it. hasMultipleOptions combines
 * that flag with the multipleAccounts constructor flag.
 */
package org.normebex.ui.myviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import io.tatotalk.app.databinding.LoginMethodViewBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.components.ThemedLayout
import app.resources.generated.main.R

/**
 * The layout is inflated into this view itself in init, so every binding field is ready before any
 * click listener or animation can run; multipleAccounts is fixed at construction.
 */
class LoginMethodView(
    val accountId: Int,
    context: Context,
    private val multipleAccounts: Boolean = false,
    val callback: ActionCallback
) : ThemedLayout(context) {

    /**
     * These are the action codes passed to callback.onAction; NO_SELECTION (-1) is sent on every
     * panel switch rather than a method choice.
     */
    companion object{
        const val SIGN_UP_TYPE = 1
        const val MOBILE_TYPE = 2
        const val GOOGLE_TYPE = 3
        const val ACCOUNT_TYPE = 4
        const val WALLET_TYPE = 5
        const val NO_SELECTION = -1

    }

    private lateinit var binding: LoginMethodViewBinding

    /**
     * True while the other-methods panel is the target; it is read by startAnimation and again by
     * both animator listeners when the animation starts and ends.
     */
    private var showingOtherMethods = false
    /**
     * One animator serves every expand and collapse; startAnimation resets its values and
     * listeners each time.
     */
    private val animator: ValueAnimator = ValueAnimator()

    val isMultipleAccounts get() = this.multipleAccounts
    val isExpanded get() = this.showingOtherMethods


    init {
       binding = LoginMethodViewBinding.bind(View.inflate(context, R.layout.login_method_view, this))
        binding.btnAccountLogin.text = LocaleController.getString("Login", R.string.Login)
                binding.btnWalletLogin.text = LocaleController.getString("loginWallet", R.string.loginWallet)

        binding.btnGoogleLogin.text = LocaleController.getString("useGoogleAccount", R.string.useGoogleAccount)

        binding.btnAppleLogin.text = LocaleController.getString("useAppleAccount", R.string.useAppleAccount)

        binding.btnOtherMethods.text = LocaleController.getString("otherLoginMethods", R.string.otherLoginMethods)

        // A single drawable instance is assigned to four buttons, so any later change to it shows
        // on all of them.
        val btnBackground = GradientDrawable()
        btnBackground.setStroke(
            AndroidUtilities.dp(0.5f),
            Theme.getColor(Theme.key_buttonStroke)
        )
        btnBackground.cornerRadius = AndroidUtilities.dpf(22f).toFloat()
        btnBackground.setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
                binding.btnAccountLogin.background = btnBackground
                binding.btnGoogleLogin.background = btnBackground
                binding.btnOtherMethods.background = btnBackground
                binding.btnMobileLogin.background = btnBackground

        // This is chosen once in init, so the background follows the theme active when the view is
        // created.
        if (Theme.isDark()) {
            binding.layoutBackground.setBackgroundResource(R.drawable.bg_login_night)
        } else {
            binding.layoutBackground.setBackgroundResource(R.drawable.bg_login_day)
        }

        val signUpBackground = GradientDrawable()
        signUpBackground.setColor(Theme.getColor(Theme.key_buttonAccent))
                binding.btnSignUp.background = signUpBackground
                binding.btnSignUp.setTextColor(Theme.getColor(Theme.key_buttonAccentText))

        val createOneStr = LocaleController.getString("createOne", R.string.createOne)
        // The click and the color both run from the first tab to the end of the localized string,
        // so that string needs a tab; for a 20-character string with its tab at index 12, both
        // spans cover indices 12 to 20.
        val spanLoginCreates = SpannableString(createOneStr)
        // the clickable, colored part starts at the first tab character
        spanLoginCreates.setSpan(object : ClickableSpan() {
            // Tapping the span sends the same SIGN_UP_TYPE as the sign-up button.
            override fun onClick(widget: View) {
                callback.onAction(SIGN_UP_TYPE)
            }

            // The super call applies the link styling, and then the underline is removed; the
            // ForegroundColorSpan added below sets the visible color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, spanLoginCreates.indexOf("\t"), spanLoginCreates.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val spanLoginCreatesColor: Int = Theme.getColor(Theme.key_buttonAccent)
        spanLoginCreates.setSpan(
            ForegroundColorSpan(spanLoginCreatesColor),
            spanLoginCreates.indexOf("\t"),
            spanLoginCreates.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
                // Without this movement method the TextView does not route touches to the
                // ClickableSpan, so the link would not react.
                binding.tvCreateAccount.movementMethod = AndroidUtilities.ClickableMovementMethod()
                binding.tvCreateAccount.text = spanLoginCreates
                binding.tvCreateAccount.setTextColor(Theme.getColor("key_day323232_night979799"))

        //set all options icon
        val iconSize: Int = AndroidUtilities.dp(18f)

        // google login
        val googleIcon: Drawable? =
            context.getDrawable(R.drawable.icon_login_google)

        // the first of the leading tabs is replaced by the icon
        val spannGoogleLoginStr = SpannableStringBuilder("\t\t\t")
        spannGoogleLoginStr.append(LocaleController.getString("useGoogleAccount", R.string.useGoogleAccount))
        // Bounds must be set before the drawable is wrapped, because ImageSpan sizes and draws it
        // by its bounds; here that is an 18dp square.
        googleIcon?.setBounds(0, 0, iconSize, iconSize)
        spannGoogleLoginStr.setSpan(ImageSpan(googleIcon!!), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val loginGoogleButtonTextColor: Int = Theme.getColor("key_day323232_nightffffff")
        // The color starts at index 1 so it leaves the icon character alone, and the two remaining
        // tabs form the gap before the label.
        spannGoogleLoginStr.setSpan(
            ForegroundColorSpan(loginGoogleButtonTextColor),
            1,
            spannGoogleLoginStr.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
                // This replaces the plain label set at the top of init with the icon version.
                binding.btnGoogleLogin.text = spannGoogleLoginStr


        //set mobile login icon
        val mobileLoginIcon: Drawable? =
            context.getDrawable(R.drawable.icon_login_mobile_b)

        // The mobile button uses the same three-tab pattern as the Google button: icon at index 0,
        // color from index 1 to the end.
        val spannMobileLoginStr = SpannableStringBuilder("\t\t\t")
        spannMobileLoginStr.append(LocaleController.getString("MobileNumberLogin", R.string.MobileNumberLogin))
        mobileLoginIcon?.setBounds(0, 0, iconSize, iconSize)
        spannMobileLoginStr.setSpan(ImageSpan(mobileLoginIcon!!), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val interfaceTextColor: Int =  Theme.getColor("key_day323232_nightffffff")
        spannMobileLoginStr.setSpan(
            ForegroundColorSpan(interfaceTextColor),
            1,
            spannMobileLoginStr.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
                binding.btnMobileLogin.text = spannMobileLoginStr


        // set account icon
        val loginWithAccountIcon: Drawable? =
            context.getDrawable(R.drawable.icon_login_username_b)

        loginWithAccountIcon?.setBounds(0, 0, iconSize, iconSize)

        val spannLoginWithAccountStr = SpannableStringBuilder("\t\t\t")
        spannLoginWithAccountStr.append(LocaleController.getString("useAccount", R.string.useAccount))
        spannLoginWithAccountStr.setSpan(ImageSpan(loginWithAccountIcon!!), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val interfaceTextColor01: Int =  Theme.getColor("key_day323232_nightffffff")
        spannLoginWithAccountStr.setSpan(
            ForegroundColorSpan(interfaceTextColor01),
            1,
            spannLoginWithAccountStr.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
                // This overwrites the plain label assigned to this button at the top of init.
                binding.btnAccountLogin.text = spannLoginWithAccountStr

        val loginCreatText = LocaleController.getString("SignUpOrSignIn", R.string.SignUpOrSignIn)
                binding.btnSignUp.text = loginCreatText


        // login with mobile number click listener
                binding.btnMobileLogin.setOnClickListener { view: View ->
            onMobileLoginClick(view)
        }

        // Login with account/username click listener
                binding.btnAccountLogin.setOnClickListener { view: View ->
            onAccountLoginClick(view)
        }

        // login with google account click listener
                binding.btnGoogleLogin.setOnClickListener { view: View ->
            onGoogleLoginClick(view)
        }

        // signup/signin click listener
                binding.btnSignUp.setOnClickListener { view: View ->
            onSignUpClick(view)
        }

        // other login method click listener
                binding.btnOtherMethods.setOnClickListener { view: View ->
            onOtherMethodsClick(view)
        }

    }

    /**
     * These handlers ignore the clicked view and map each button to one action code without
     * changing any state.
     */
    private fun onMobileLoginClick(view: View) {
        callback.onAction(MOBILE_TYPE)
    }

    private fun onAccountLoginClick(view: View) {
        callback.onAction(ACCOUNT_TYPE)
    }

    private fun onGoogleLoginClick(view: View) {
        callback.onAction(GOOGLE_TYPE)
    }

    private fun onSignUpClick(view: View) {
        callback.onAction(SIGN_UP_TYPE)
    }

    /**
     * This only ever expands; collapse is public so that code outside this view can bring the main
     * panel back.
     */
    private fun onOtherMethodsClick(view: View) {
        expand()
    }

    // slides the main methods out to the left and the other methods in from the right
    private fun applyAnimationFrame(animation: ValueAnimator) {
        // With progress 0.25 and both panels 400 px wide, the main panel sits at -100 px with
        // alpha 0.75, and the other panel sits at +300 px with alpha 0.25. Both offsets use
        // measuredWidth, so before the panels are measured (width 0) only alpha changes.
        val progress = animation.animatedValue as Float
                binding.layoutLoginMethods.translationX = (-progress * binding.layoutLoginMethods.measuredWidth)
                binding.layoutLoginMethods.alpha = (1 - progress)
                binding.layoutOtherMethods.translationX = ((1 - progress) * binding.layoutOtherMethods.measuredWidth)
                binding.layoutOtherMethods.alpha = (progress)
    }

    /**
     * The flag is set first because startAnimation reads it to choose the direction.
     */
    private fun expand() {
        showingOtherMethods = true
        startAnimation()
    }

    private fun startAnimation() {
        // Forward 0 to 1 brings in the other methods; 1 to 0 plays the same frames backward to
        // restore the main panel.
        if (showingOtherMethods) {
            animator.setFloatValues(0.0F, 1.0F)
        } else {
            animator.setFloatValues(1.0F, 0.0F)
        }
        // Clearing the listeners first keeps repeated expand and collapse calls from stacking
        // duplicate callbacks on the shared animator.
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.addUpdateListener { animation: ValueAnimator -> applyAnimationFrame(animation) }
        animator.addListener(object : Animator.AnimatorListener {
            // The incoming panel is made visible at the start so it can be seen sliding in.
            override fun onAnimationStart(animation: Animator) {
                if (showingOtherMethods) {
                    binding.layoutOtherMethods.visibility = VISIBLE
                } else {
                    binding.layoutLoginMethods.visibility = VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        //add animator listener
        animator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // The outgoing panel is set to GONE once it is off-screen and transparent, so it stops
            // taking touches and layout space.
            override fun onAnimationEnd(animation: Animator) {
                if (showingOtherMethods) {
                    binding.layoutLoginMethods.visibility = GONE
                } else {
                    binding.layoutOtherMethods.visibility = GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
        // This is sent right after the animation starts, not when it ends, so the callback hears
        // of the switch while the panels are still moving.
        callback.onAction(NO_SELECTION)
    }

    fun collapse() {
        showingOtherMethods = false
        startAnimation()
    }

    override fun hasMultipleOptions(): Boolean {
        // This is true when the view was built for multiple accounts or while the other methods
        // are shown; collapse turns the second part back to false.
        return multipleAccounts || showingOtherMethods
    }


}

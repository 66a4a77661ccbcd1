package org.normebex.messenger

/**
 * An account's premium state: premium while the expiry the server sent (seconds, loaded by
 * MessagesController.updatePremiumState) lies ahead, and the limits and prices the premium
 * screens show.
 */
class PremiumConfig private constructor(private val account: Int) {

    val premiumExpireTime: Long
        get() = UserConfig.getInstance(account).premiumExpireTime

    val archiveLimitPremium = 200
    val friendLimitPremium = 5000
    val groupCreateLimitPremium = 50
    val groupJoinLimitPremium = 1000

    /** Prices in USDT-TRC20: the 12-month tier (its discount in percent) and the 1-month tier. */
    val yearlyDiscount = 17
    val yearlyPrice = 118.8f
    val yearlyOriginalPrice = 99.0f
    val yearlyMonthlyPrice = 8.25f
    val monthlyPrice = 9.9f

    fun isPremium(): Boolean = premiumExpireTime > System.currentTimeMillis() / 1000

    companion object {
        private val instances = arrayOfNulls<PremiumConfig>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmStatic
        @Synchronized
        fun getInstance(account: Int): PremiumConfig =
            instances[account] ?: PremiumConfig(account).also { instances[account] = it }
    }
}

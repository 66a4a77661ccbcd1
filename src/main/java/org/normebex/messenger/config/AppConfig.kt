package org.normebex.messenger.config

import android.content.SharedPreferences
import org.normebex.messenger.UserConfig

/**
 * The wallet choices an account remembers: the last coin and pay type of a transfer, and how quote
 * changes are coloured.
 */
class AppConfig private constructor(private val account: Int) {

    private val prefs: SharedPreferences
        get() = AccountHolder.getInstance(account).preferences

    fun quotationColorMode(): Int = prefs.getInt("quotationColorMode", 0)

    fun getQuoteColorMode(): Int = quotationColorMode()

    fun setLastPayType(payType: String?) {
        prefs.edit().putString("lastPayType", payType).apply()
    }

    fun setLastCoinType(coinType: String?) {
        prefs.edit().putString("lastCoinType", coinType).apply()
    }

    fun getLastCoinType(): String? = prefs.getString("lastCoinType", null)

    /** Whether the group's members are all muted (its all-banned switch), kept per chat. */
    fun saveChatAllBanned(chatId: Int, allBanned: Boolean) {
        prefs.edit().putBoolean("chatAllBanned_$chatId", allBanned).apply()
    }

    companion object {
        private val instances = arrayOfNulls<AppConfig>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmStatic
        @Synchronized
        fun getInstance(account: Int): AppConfig {
            return instances[account] ?: AppConfig(account).also { instances[account] = it }
        }
    }
}

package org.normebex.messenger.config

import android.content.Context
import android.content.SharedPreferences
import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.UserConfig

/**
 * An account's own settings file ("mainconfig", "mainconfig1", ...). The holders are reached by
 * account number; the default one is the first account's, the shared one the selected account's.
 */
class AccountHolder private constructor(val account: Int) {

    val preferences: SharedPreferences
        get() = ApplicationLoader.applicationContext.getSharedPreferences(
            if (account == 0) "mainconfig" else "mainconfig$account", Context.MODE_PRIVATE
        )

    val sharedPreferences: SharedPreferences
        get() = preferences

    val prefs: SharedPreferences
        get() = preferences

    /** The holders by account. */
    class Accounts {
        fun forAccount(account: Int): AccountHolder = getInstance(account)

        fun getDefault(): AccountHolder = getInstance(0)
    }

    companion object {
        private val holders = arrayOfNulls<AccountHolder>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmField
        val accounts = Accounts()

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun getInstance(account: Int = UserConfig.selectedAccount): AccountHolder {
            return holders[account] ?: AccountHolder(account).also { holders[account] = it }
        }

        @JvmStatic
        fun getAccount(account: Int): AccountHolder = getInstance(account)

        @JvmStatic
        fun getShared(): AccountHolder = getInstance(UserConfig.selectedAccount)
    }
}

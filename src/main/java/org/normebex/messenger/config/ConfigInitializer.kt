package org.normebex.messenger.config

import org.normebex.messenger.UserConfig

/**
 * Loads the saved settings that the app reads at start, once, when GlobalConfig is first used.
 */
object ConfigInitializer {

    fun initialize() {
        UserConfig.getInstance(UserConfig.selectedAccount).loadConfig()
    }
}

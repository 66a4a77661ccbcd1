package org.normebex.messenger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Checks that this device can reach the network and a backup server address.
 */
object ObtainAddress {

    private const val TIMEOUT_MS = 2000

    /** A backup server address. */
    data class BackupAddressInfo(val ip: String, val port: Int)

    /** Posts whether the network can be used now (checkDetectType: 0 no network, 1 network). */
    suspend fun checkNetwork(currentAccount: Int) {
        val available = AndroidUtilities.isNetworkAvailable(ApplicationLoader.applicationContext)
        withContext(Dispatchers.Main) {
            NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.checkDetectType, if (available) 1 else 0)
        }
    }

    /** True when a TCP connection to the address opens within the timeout. */
    suspend fun checkBackupAddress(currentAccount: Int, address: BackupAddressInfo?): Boolean {
        address ?: return false
        return withContext(Dispatchers.IO) {
            try {
                Socket().use { it.connect(InetSocketAddress(address.ip, address.port), TIMEOUT_MS) }
                true
            } catch (e: Exception) {
                FileLog.e(currentAccount, e)
                false
            }
        }
    }
}

package org.normebex.messenger

/**
 * The detect type is posted before the check; the result is checkBackupAddress's answer for this
 * account and address.
 */
suspend fun sendNetworkCheckResult(detectType: Short, address: ObtainAddress.BackupAddressInfo?, currentAccount: Int): Boolean {
    // The posted type is shifted by one when a backup address is present
    NotificationCenter.getInstance().postNotificationName(NotificationCenter.checkDetectType, detectType + if (address == null) 0 else 1)
    return ObtainAddress.checkBackupAddress(currentAccount, address)
}

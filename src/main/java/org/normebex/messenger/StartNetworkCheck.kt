/*
 * Suspends while ObtainAddress runs its network check for the given account.
 */
package org.normebex.messenger

suspend fun startNetworkCheck(currentAccount: Int) {
    ObtainAddress.checkNetwork(currentAccount)
}

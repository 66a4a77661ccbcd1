/*
 * Carries one WalletInfo as data in an ApiResponse subclass.
 */
package org.normebex.messenger

data class RechargeArgs(
	val data: WalletInfo
) : ApiResponse()

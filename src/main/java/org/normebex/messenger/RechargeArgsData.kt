/*
 * Describes one recharge channel: its id, code, logos, mode, custom amount bounds as strings,
 * fixed amounts and status, and is Java-serializable.
 */
package org.normebex.messenger

import java.io.Serializable

/**
 * fixedMoney is an Array, so the generated equals and hashCode compare it by identity, not
 * content.
 */
data class RechargeArgsData(val channelId: Int,val channelCode: String, val logoUrl: String, val unLogoUrl: String,val mode:Int,val customMoneyMin:String,
                            val customMoneyMax:String,val fixedMoney:Array<String>,val status:Int): Serializable {
}

package org.normebex.ui.wallet.model

/** Header 3/17/30: the account's assets, summed in currency when one is given (it stays chosen). */
class WalletAssetsRequest(val currency: String? = null) : JsonReq()

/** Header 44. */
class AdjustReq : JsonReq()

/** Header 36. */
class WalletHeader36Req : JsonReq()

/** Header 38. */
class WalletHeader38Req : JsonReq()

/** Header 39. */
class WalletHeader39Req : JsonReq()

/** Header 40. */
class WalletHeader40Req : JsonReq()

/** Header 22: the pay ways for paying amount of currency from origin ("origin" or "smallapp"). */
class WalletBalanceReq(val origin: String, val currency: String, val amount: String) : JsonReq()

/** Header 24: the icon and buy support of a coin. */
class WalletSymbolReq(val symbol: String) : JsonReq()

/** Header 35: the bills of a user. */
class WalletBillReq(val uid: Int) : JsonReq()

/** Header 23, action "status". */
class WalletStatusReq : JsonReq() {
    val action = "status"
}

/** Header 23, action "get": the pay settings. */
class WalletSettingsReq : JsonReq() {
    val action = "get"
}

/** Header 23: sets ("set") the pay password, encrypted for the exchanged key kid, or cancels ("cancel") pay without password. */
class WalletPasswordReq(val kid: Int, val pwd: String, val pubkey: String, val action: String = "set") : JsonReq()

/** Header 23, action "config": the password and recovery key after a key exchange. */
class WalletConfigReq(val kid: Int, val key: String, val recoveryEmail: String, val labelSecret: String) : JsonReq() {
    val action = "config"
}

/** Header 23, action "token": the token of pay without password. */
class NosecretTokenReq(val type: Int, val token: String) : JsonReq() {
    val action = "token"
}

/** Headers 26-29: a transfer message (sort is the message id) and its transfer. */
class WalletTransferReq(val sort: String, val transId: String) : JsonReq()

/** Header 20001: an order. */
class WalletOrderReq(val orderId: String) : JsonReq()

/** Header 20003: the state of an order. */
class OrderCheckReq(val orderId: String) : JsonReq()

/** Header 20002: pays an order. */
class PayOrderReq(val orderId: String, val payType: String, val money: Long, val type: Int, val token: String) : JsonReq()

/** Header 20002. */
class OrderPayReq : JsonReq()

/**
 * Header 7: a transfer of amount coin_type to the user `to`, paid with the password pwd encrypted
 * for the exchanged key pubkeyid, or signed (fingerpay) with token and nonce.
 */
class TransferReq(
    var coin_type: String = "",
    var transfertoken: String = "",
    var amount: String = "",
    var to: Int = 0,
    var origin: String = "",
    var pwd: String = "",
    var pubkeyid: Int = 0
) : JsonReq() {
    var payType: String = ""
    var token: String? = null
    var nonce: String? = null
    var sign: String? = null
}

/** Header 32: a transfer by QR code. */
class QrCodeTransferReq : JsonReq() {
    var amount: String = ""
    var coin_type: String = ""
    var dedup: Long = 0
    var guid: String = ""
    var payType: String = ""
    var origin: String = ""
    var pubkeyid: Int = 0
    var pwd: String = ""
    var username: String = ""
}

/** Header 57: buys premium (from: the encrypted key, to: the exchanged key id). */
class VipTransferRequest(val from: String, val to: Int, val value: String, val referenceID: String) : JsonReq()

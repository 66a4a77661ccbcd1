package org.normebex.ui.wallet.model

import api.ApiResult

/** The transfer a transfer message carries. */
class TransferInfo : ApiResult {
    var msgId: String? = null
    var transId: String = ""
    var amount: String = ""
    var coin_type: String = ""
}

/**
 * Headers 26-29: the state of a transfer. status 0 waits for the recipient, 1 refunded, 2 received;
 * times are in seconds, tip_time is the wait in seconds before the sender may remind.
 */
class TransferInfoRes : BaseRes() {
    var order_info: OrderInfo? = null

    class OrderInfo : ApiResult {
        var status: Int = 0
        var uid_from: Int = 0
        var uid_to: Long = 0
        var create_time: Long = 0
        var oper_time: Long = 0
        var tip_time: Int = 0
    }
}

/** Header 30: the coins a user can transfer, the transfer token and whether a pay password is set. */
class TransferConfigRes : BaseRes() {
    var data: Array<Data>? = null
    var token: String = ""
    var pwdSetState: Int = 0

    class Data : ApiResult {
        var COIN_TYPE: String = ""
        var BUY_COINS: BuyCoins? = null
        var TRANSFER_MAX: String? = null
        var TRANSFER_MIN: String? = null
        var BALANCE: String? = null
    }

    class BuyCoins : ApiResult {
        var BUY_SUPPORT: Int = 0
    }
}

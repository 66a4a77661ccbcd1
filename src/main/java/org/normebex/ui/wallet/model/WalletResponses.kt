package org.normebex.ui.wallet.model

import api.ApiResult

class WalletAdjustRes : BaseRes()

class WalletTransferRes : BaseRes()

class WalletCardRes : BaseRes()

class WalletDetailRes : BaseRes()

/** Header 35: the account's bills. */
class WalletBillRes : BaseRes() {
    var data: ArrayList<Bill> = ArrayList()

    class Bill : ApiResult {
        var type: String = ""
        var coin_type: String = ""
        var amount: String = ""
        var time: Long = 0
        /** What the bill is about (a transfer's id). */
        var ref: String = ""
    }
}

class WalletAssetsRes : BaseRes()

class WalletStatusRes : BaseRes()

class WalletStatusData : BaseRes()

class PayRes : BaseRes()

class ModifyNosecretTokenRes : BaseRes()

/** Header 23: the pay settings; status.nosecrectpay is 1 while pay without password is on. */
class WalletPaySetRes : BaseRes() {
    var result: Result? = null

    class Result : ApiResult {
        var status: Status = Status()
        var extention: Extention = Extention()
    }

    class Status : ApiResult {
        var nosecrectpay: Int = 0
    }

    class Extention : ApiResult {
        var nopwd_single_limit_tips: String = ""
    }
}

/** Header 22: the pay ways open for a payment. */
class PayConfigRes : BaseRes() {
    var payway_get: ArrayList<PayWay>? = null

    class PayWay : ApiResult {
        var type: String = ""
        var support: Int = 0
        var token: String = ""
        var nonce: String? = null
    }
}

/** Header 24: icon and buy support of a coin. */
class CurrencyIconRes : BaseRes() {
    var icon_info: ArrayList<IconInfo>? = null

    class IconInfo : ApiResult {
        var buy_coins_support: Int = 0
    }
}

/** Header 57: the result of a premium purchase. */
class TransferResponse : BaseRes() {
    var result: Result = Result()

    class Result : ApiResult {
        var type: String = ""
        var status: Int = 0
    }
}

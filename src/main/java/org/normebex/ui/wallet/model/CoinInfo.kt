package org.normebex.ui.wallet.model

import api.ApiResult

/**
 * The wallet's coins as the home shows them: the account's assets, the address of its bills (shown
 * while bill_state is 1 or 2), and the types its screens read.
 */
class CoinInfo : ApiResult {
    var assets: Assets = Assets()
        private set
    var bill_url: String = ""
    var bill_state: Int = 0

    fun setAssets(assets: Assets) {
        this.assets = assets
    }

    /** The total in the chosen currency and the balance of each coin. */
    open class Assets : ApiResult {
        var sum: Sum? = null
        var balance: ArrayList<AssetItem> = ArrayList()

        class Sum : ApiResult {
            var currency: String = ""
            var balance_sum: String = "0"
        }

        class AssetItem : ApiResult {
            var coin_type: String = ""
            var symbol: String = ""
            var amount: String = "0"
            /** The coin's worth in the chosen currency. */
            var coin_sum: String = "0"
        }
    }

    /** A focused coin: its price, trend and price chart. */
    class ChartData : ApiResult {
        var coin: String = ""
        var price: String = ""
        var balance: String = ""
        /** The currency the price is in. */
        var lc: String = ""
        var trends: String = ""
        var trends_percent: String = ""
        /** 1 while the price rises. */
        var trends_state: Int = 0
        var pic_url: String = ""
        var chart: ChartSeries = ChartSeries()

        class ChartSeries : ApiResult {
            var x_min: Double = 0.0
            var x_max: Double = 0.0
            var y_min: Double = 0.0
            var y_max: Double = 0.0
            var startPrice: Double = 0.0
            var data: ArrayList<Point> = ArrayList()
        }

        class Point : ApiResult {
            var x: Double = 0.0
            var y: Double = 0.0
        }
    }

    /** The state of the asset list: 1 while loading, with its notices. */
    class AssetState : ApiResult {
        var state: Int = 0
        var time: Int = 0
        var info: ArrayList<AssetInfo> = ArrayList()

        class AssetInfo : ApiResult {
            var title: String = ""
            var content: String = ""
        }
    }

    /** A coin that can be bought. */
    class SupportSymbol : ApiResult {
        var coin_type: String = ""
        var pic_url: String = ""
    }

    /** The symbol of a currency, e.g. "$". */
    class CoinSymbol : ApiResult {
        var symbol: String = ""
    }
}

/** The wallet home's data: assets, focused coins, coins to buy. */
class WalletMainInfo : ApiResult {
    var assets: Assets? = null
    var focus: ArrayList<CoinInfo.ChartData> = ArrayList()
    var support_symbols: ArrayList<CoinInfo.SupportSymbol> = ArrayList()
    var currencies: ArrayList<WalletCurrencyRes.CurrencyListData> = ArrayList()

    class Assets : CoinInfo.Assets()
}

class CoinModel {
    class CoinData : ApiResult {
        var pic_url: String = ""
        var coin_type: String = ""
        /** 1 while the coin is focused. */
        var focus_status: Int = 0
    }
}

open class CurrencyItem : ApiResult {
    var currency: String = ""
}

class CurrencyRate {
    class CurrencyItem : org.normebex.ui.wallet.model.CurrencyItem()
}

class WalletCurrencyRes : BaseRes() {
    class CurrencyListData : CurrencyItem()
}

class WalletChangeCurrencyRs : BaseRes() {
    var coin_detail: CoinInfo.Assets? = null
}

class WalletAddress {
    class Item : ApiResult {
        var name: String = ""
        var coin_type: String = ""
        var address: String = ""

        fun displayName(): String = if (name.isEmpty()) coin_type else "$coin_type $name"
    }
}

/*
 * Holds award settings read from JSON: an on/off flag, coin type, string min and max limits and a
 * URL, plus a list of per-coin entries under the key coins. Both classes are Serializable, so the
 * whole config can be passed at once.
 */
package org.normebex.messenger

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AwardConfig(
    var award: Boolean = false,
    var cointype: String = "",
    var min: String = "0",
    var max: String = "0",
    var url: String="",
    @SerializedName("coins") var coinList: ArrayList<AwardCoinConfig> = arrayListOf()
    ) : Serializable {
    @Keep
    data class AwardCoinConfig(
        var cointype: String = "",
        var usd: String = "",
        var cny: String = "",
        @SerializedName("decimal") var decimals: Int=2,
        var icon: String = "",
        @SerializedName("min") var minValue: String="0",
        @SerializedName("max") var maxValue: String="0"
    ): Serializable
}

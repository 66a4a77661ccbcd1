package org.normebex.messenger

import androidx.annotation.Keep
import java.io.Serializable

//订单详情
@Keep
data class OrderDetailData(
    val orderNumber: String,
    val tradeId: Long,
    val userId: Long,
    val counterParty: Long,
    val action: Long,
    val status: Int,
    val money: Double,
    val time: String,
    val finishTime: String,
    val extra: String,
    val receives: ArrayList<OrderDetailDataReceives>,
) : Serializable

package org.normebex.messenger

/**
 * A channel post's reward range as SetRewardActivity sends it (JSON): the coin, then the largest
 * and the smallest tip.
 */
data class RewardData(var cointype: String = "", var max: Double = 0.0, var min: Double = 0.0)

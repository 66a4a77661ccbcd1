package org.normebex.messenger

import java.io.Serializable

/**
 * Serializable, so it can travel in a Bundle; only gender can change after creation.
 */
data class UserDetailInfo (
    /**
     * 出生日期
     */
    val birth_date : Long,
    val contact_source : Int,
    var gender: Int,
    /**
     * 国家代码
     */
    val country_short2 : String,
) : Serializable {
    /** The name the user gave for the profile's subtitle, when any (kept on the client). */
    var extension: String? = null

    /** Seconds after which the messages with this user are deleted; 0 never. */
    var messageTtl: Int = 0

    /** The stars the user received. */
    var starCount: Long = 0

    /** The zodiac sign of the birth date: 0 Aries .. 11 Pisces, -1 without a birth date. */
    fun getStarSign(): Int {
        if (birth_date <= 0) return -1
        val calendar = java.util.Calendar.getInstance()
        calendar.timeInMillis = birth_date * 1000
        val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        val month = calendar.get(java.util.Calendar.MONTH)
        // The day each sign starts on, by month (January: Aquarius from the 20th).
        val starts = intArrayOf(20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22)
        val signOfMonthStart = intArrayOf(10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        return if (day >= starts[month]) signOfMonthStart[month] else (signOfMonthStart[month] + 11) % 12
    }

    /** The two-letter code of the user's country (region text and flag). */
    fun getBirthDate(): Long = birth_date

    fun getContactSource(): Int = contact_source

    fun getCountryCode(): String? = country_short2

    fun getFlagCountry(): String? = country_short2

    companion object {
        /**
         * 内容来源 : 未设置
         */
        val SOURCE_NONE = 0
        /**
         * 内容来源 : 默认
         */
        val SOURCE_DEFAULT = 1
    }
}

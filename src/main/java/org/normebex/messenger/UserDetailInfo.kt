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
    /** The two-letter code of the user's country (region text and flag). */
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

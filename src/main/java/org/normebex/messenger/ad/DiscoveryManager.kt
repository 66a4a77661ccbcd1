package org.normebex.messenger.ad

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.normebex.messenger.ApplicationLoader

/**
 * The ads of an account's pages, and which ones were shown already. The ad service is not run
 * here: a request answers with no ads.
 */
class DiscoveryManager private constructor(private val account: Int) {

    enum class Kind { WALLET_AD }

    private val prefs = ApplicationLoader.applicationContext.getSharedPreferences("ads$account", 0)

    /** Asks for the ads of a user's pages; callback gets them, or null when there are none. */
    fun requestAds(userId: String, callback: (AdConfig?) -> Unit) {
        callback(null)
    }

    fun parseAds(json: String?): List<AdDetailInfo> {
        if (json.isNullOrEmpty()) return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<AdDetailInfo>>() {}.type)
    }

    fun isNewAd(kind: Kind, id: String): Boolean = !prefs.contains(kind.name + id)

    fun isAdChanged(json: String, kind: Kind, id: String): Boolean = prefs.getString(kind.name + id, json) != json

    fun saveAd(json: String, kind: Kind, id: String) {
        prefs.edit().putString(kind.name + id, json).apply()
    }

    companion object {
        private val instances = HashMap<Int, DiscoveryManager>()

        @JvmStatic
        fun getInstance(account: Int): DiscoveryManager = synchronized(instances) {
            instances.getOrPut(account) { DiscoveryManager(account) }
        }
    }
}

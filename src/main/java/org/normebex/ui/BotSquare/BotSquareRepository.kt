package org.normebex.ui.BotSquare

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.MessagesController
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.ConnectionsManager
import org.normebex.ui.BotSquare.db.BotSquareData

/**
 * The bot square's bots of an account, loaded once from the server (GetBotInfoRequest). A bot not
 * loaded yet is asked for; updateInterfaces (4: a user's status and rows) is posted when the list arrives.
 */
class BotSquareRepository private constructor(private val account: Int) {

    private val bots = HashMap<Int, BotSquareData>()
    private var loading = false
    private var loaded = false
    private val asked = HashSet<Int>()

    fun getBotData(userId: Int): BotSquareData? {
        val data = bots[userId]
        // A bot the loaded list lacks (it came later) is asked for once more, by a request sent
        // after it is known (not one already on its way).
        if (data == null && !loading && (!loaded || MessagesController.getInstance(account).getUser(userId)?.bot == true && asked.add(userId))) {
            load()
        }
        return data
    }

    private fun load() {
        if (loading) {
            return
        }
        loading = true
        ConnectionsManager.getInstance(account).sendRequest(AuthTypes.GetBotInfoRequest("", false, 0, 100)) { response, _ ->
            AndroidUtilities.runOnUIThread {
                loading = false
                if (response is AuthTypes.BotInfoList) {
                    loaded = true
                    for (entry in response.bots) {
                        if (entry.user != null) {
                            MessagesController.getInstance(account).putUser(entry.user, false)
                        }
                        bots[entry.bot_id] = BotSquareData(entry.bot_id, entry.description)
                    }
                    NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.updateInterfaces, 4)
                }
            }
        }
    }

    companion object {
        private val instances = HashMap<Int, BotSquareRepository>()

        /** The account's repository; guid is the asking screen's. */
        fun getInstance(guid: Int, account: Int): BotSquareRepository =
            synchronized(instances) { instances.getOrPut(account) { BotSquareRepository(account) } }
    }
}

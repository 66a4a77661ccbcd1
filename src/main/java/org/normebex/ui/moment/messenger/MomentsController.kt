package org.normebex.ui.moment.messenger

import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.moment.db.dbmodel.MomentDM

/**
 * The moments of users as this account knows them, newest first. Loads answer on the UI thread.
 */
class MomentsController private constructor(val currentAccount: Int) {

    private val moments = HashMap<Int, MutableList<MomentDM>>()

    /** A page (offset, count) of the user's moments; onError hears what went wrong. */
    fun loadUserMoments(
        userId: Int, fromCache: Boolean, refresh: Boolean, offset: Int, count: Int,
        onResult: (MutableList<MomentDM>) -> Unit, onError: (Exception) -> Unit
    ) {
        AndroidUtilities.runOnUIThread {
            try {
                val list = moments[userId] ?: emptyList<MomentDM>()
                val from = offset.coerceIn(0, list.size)
                onResult(ArrayList(list.subList(from, (from + count).coerceAtMost(list.size))))
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    companion object {
        private val instances = HashMap<Int, MomentsController>()

        @JvmStatic
        fun getInstance(account: Int): MomentsController = synchronized(instances) {
            instances.getOrPut(account) { MomentsController(account) }
        }
    }
}

package org.normebex.ui.nearby

/**
 * The people-nearby list's state: the profiles opened from it, and whether it must reload on its
 * next show.
 */
object NearbyManager {
    /** Opened profiles: user id to the chat it was opened from. */
    val openedProfiles = LinkedHashMap<Int, Int>()
    var needsRefresh = false
        private set

    /** Marks the list to be loaded again the next time it shows. */
    fun refreshNearby() {
        needsRefresh = true
    }

    object NearbyManagerHelper {
        @JvmStatic
        fun clear() {
            openedProfiles.clear()
        }

        /** Keeps that the user's profile was opened (from a list of the given kind, in the chat). */
        @JvmStatic
        fun reportUserOpened(userId: Int, source: Int, chatId: Int) {
            openedProfiles[userId] = chatId
        }
    }
}

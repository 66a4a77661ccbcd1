package org.normebex.messenger

import org.normebex.ui.floating.model.FloatingGroup

/** Keeps the floating bubble's current group (its items and position) for the app's run. */
object ItemStore {
    private var currentGroup: FloatingGroup? = null

    @JvmStatic
    fun save(group: FloatingGroup) {
        currentGroup = group
    }

    @JvmStatic
    fun getCurrentGroup(): FloatingGroup? = currentGroup

    /** The server settings the app was last given, or null before any. */
    var serverConfig: ServerConfig? = null
}

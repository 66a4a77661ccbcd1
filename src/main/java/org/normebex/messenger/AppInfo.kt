/*
 * Holds an app's version name and numeric version code, both mutable.
 */
package org.normebex.messenger

data class AppInfo(
    var versionName: String,
    var versionCode: Long
)

/*
 * Carries an action string and an orientation string as a DataEntity.
 */
package org.normebex.messenger

data class ArgsOrientation(val action: String, val orientation: String) : entity.DataEntity

/*
 * Holds href and target strings, both empty by default, as a DataEntity.
 */
package org.normebex.messenger

data class OpenViewParam(val href: String = "", val target: String = "") : entity.DataEntity

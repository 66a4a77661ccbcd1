/*
 * Pairs an integer icon value with a title string as one data value.
 */
package org.normebex.ui.myviews

data class Info(val icon: Int, val title: String)

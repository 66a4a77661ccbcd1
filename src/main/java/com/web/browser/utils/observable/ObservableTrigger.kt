/*
 * Keeps observers silent until activate is called, then runs them newest first. Once active, every
 * later dispatch, including one made on add, runs the observer at once.
 */
package com.web.browser.utils.observable

class ObservableTrigger : Subscribable<() -> Unit> {
	override val observers: ArrayList<() -> Unit> = arrayListOf()

	var active: Boolean = false

	override fun dispatch(observer: () -> Unit) {
		if (active) observer()
	}

	override fun dispatchAll() {
		if (active) {
			for (i in observers.lastIndex downTo 0) observers[i]()
		}
	}

	fun activate() {
		active = true
		dispatchAll()
	}
}

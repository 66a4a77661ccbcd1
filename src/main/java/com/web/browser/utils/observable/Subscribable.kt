/*
 * A shared observer registry. Each implementer supplies the observer list and the way a single
 * observer is invoked, and gets add, remove and lifecycle-bound registration in return.
 * observeLifecycle adds the observer each time the lifecycle reaches RESUMED and drops it when the
 * state falls back to STARTED or CREATED. At DESTROYED it also detaches its own lifecycle hook.
 */
package com.web.browser.utils.observable

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

interface Subscribable<O> {
	val observers: ArrayList<O>

	fun dispatch(observer: O)

	fun dispatchAll() {
		observers.forEach { dispatch(it) }
	}

	fun removeObserver(observer: O) {
		observers.remove(observer)
	}

	fun observeLifecycleNow(lifecycle: Lifecycle, observer: O) {
		observeLifecycle(lifecycle, true, observer)
	}

	fun observeOwnerNow(owner: LifecycleOwner, observer: O) {
		observeLifecycle(owner.lifecycle, true, observer)
	}

	fun observeOwner(
		owner: LifecycleOwner,
		observeOnAdd: Boolean = true,
		observer: O
	) {
		observeLifecycle(owner.lifecycle, observeOnAdd, observer)
	}

	fun observeLifecycle(
		lifecycle: Lifecycle,
		observeOnAdd: Boolean = true,
		observer: O
	) {
		lifecycle.addObserver(
			object : LifecycleEventObserver {

				// The observer is registered only while the lifecycle is resumed
				override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
					when (source.lifecycle.currentState) {
						Lifecycle.State.INITIALIZED, Lifecycle.State.CREATED -> removeObserver(observer)
						Lifecycle.State.RESUMED -> addObserver(observer, observeOnAdd)
						Lifecycle.State.STARTED -> removeObserver(observer)
						Lifecycle.State.DESTROYED -> {
							lifecycle.removeObserver(this)
							removeObserver(observer)
						}
					}
				}
			}
		)
	}

	fun addObserver(
		observer: O, observeOnAdd: Boolean = true
	) {
		// A repeat add is ignored and does not dispatch, so each resume after a pause registers
		// the observer once and, when observeOnAdd is true, calls it once.
		if (!observers.contains(observer)) {
			observers.add(observer)
			if (observeOnAdd) dispatch(observer)
		}
	}
}

/*
 * Holds a single value and pushes each assignment to its observers, newest registered first.
 * Lifecycle-bound registration comes from Subscribable. readValue and writeValue take the same
 * arguments as a property delegate's getter and setter.
 */
package com.web.browser.utils.observable

import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty

open class ObservableValue<T>(

	value: T
) : Subscribable<(T) -> Unit> {

	open var value: T = value
		set(value) {
			// Observers are notified on every assignment, even when the new value equals the old
			// one.
			field = value
			dispatchAll()
		}

	override val observers: ArrayList<(T) -> Unit> = arrayListOf()


	override fun dispatchAll() {
		// Walking the list backwards means an observer that removes itself during the call only
		// shifts entries that have already been called.
		for (i in observers.lastIndex downTo 0) {
			observers[i](value)
		}
	}

	fun readValue(thisRef: Any, prop: KProperty<*>) = value

	fun writeValue(thisRef: Any, prop: KProperty<*>, newValue: T) {
		this.value = newValue
	}

	override fun dispatch(observer: (T) -> Unit) {
		observer(value)
	}


	override fun observeLifecycleNow(
		lifecycle: androidx.lifecycle.Lifecycle,
		observer: (T) -> Unit
	) {
		super.observeLifecycleNow(lifecycle, observer)
	}

	override fun observeLifecycle(
		lifecycle: androidx.lifecycle.Lifecycle,
		observeOnAdd: Boolean,
		observer: (T) -> Unit
	) {
		super.observeLifecycle(lifecycle, observeOnAdd, observer)
	}

	override fun observeOwnerNow(
		owner: LifecycleOwner,
		observer: (T) -> Unit
	) {
		super.observeOwnerNow(owner, observer)
	}

	override fun observeOwner(
		owner: LifecycleOwner,
		observeOnAdd: Boolean,
		observer: (T) -> Unit
	) {
		super.observeOwner(owner, observeOnAdd, observer)
	}

	override fun addObserver(
		observer: (T) -> Unit,
		observeOnAdd: Boolean
	) {
		super.addObserver(observer, observeOnAdd)
	}

	override fun removeObserver(observer: (T) -> Unit) {
		super.removeObserver(observer)
	}

}

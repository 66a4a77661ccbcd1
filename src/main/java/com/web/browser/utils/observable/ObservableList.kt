/*
 * An ArrayList that calls every observer with the list itself after each overridden mutating call,
 * so observers always receive the whole current list rather than a description of the change.
 * Registration and lifecycle binding come from Subscribable, and those overrides only delegate to
 * it. A notification fires even when the call changed nothing, for example a remove that returns
 * false or a clear on an empty list.
 */
package com.web.browser.utils.observable

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner
import java.util.function.Predicate
import java.util.function.UnaryOperator

class ObservableList<T> : ArrayList<T>(), Subscribable<(ObservableList<T>) -> Unit> {

	override fun observeLifecycleNow(
		lifecycle: androidx.lifecycle.Lifecycle,
		observer: (ObservableList<T>) -> Unit
	) {
		super.observeLifecycleNow(lifecycle, observer)
	}

	override fun observeLifecycle(
		lifecycle: androidx.lifecycle.Lifecycle,
		observeOnAdd: Boolean,
		observer: (ObservableList<T>) -> Unit
	) {
		super.observeLifecycle(lifecycle, observeOnAdd, observer)
	}

	override val observers: ArrayList<(ObservableList<T>) -> Unit> = arrayListOf()

	fun swap(indexA: Int, indexB: Int) {
		// The inner set puts the old value at A into B and returns the old value at B, which the
		// outer set then writes to A. For [x, y], swap(0, 1) gives [y, x]. Using super.set means
		// observers are notified once instead of twice.
		super.set(indexA, super.set(indexB, super.get(indexA)))
		dispatchAll()
	}

	override fun dispatch(observer: (ObservableList<T>) -> Unit) {
		observer(this)
	}

	override fun dispatchAll() {
		observers.forEach { it(this) }
	}


	override fun removeObserver(observer: (ObservableList<T>) -> Unit) {
		super.removeObserver(observer)
	}

	override fun observeOwnerNow(
		owner: LifecycleOwner,
		observer: (ObservableList<T>) -> Unit
	) {
		super.observeOwnerNow(owner, observer)
	}

	override fun observeOwner(
		owner: LifecycleOwner,
		observeOnAdd: Boolean,
		observer: (ObservableList<T>) -> Unit
	) {
		super.observeOwner(owner, observeOnAdd, observer)
	}

	override fun add(element: T): Boolean {
		return super.add(element).also { dispatchAll() }
	}

	override fun addAll(elements: Collection<T>): Boolean {
		return super.addAll(elements).also { dispatchAll() }
	}

	override fun clear() {
		// clear returns Unit, so also here only makes the notification run after the list is
		// emptied.
		super.clear().also { dispatchAll() }
	}

	override fun removeAt(index: Int): T {
		return super.removeAt(index).also { dispatchAll() }
	}

	override fun addObserver(
		observer: (ObservableList<T>) -> Unit,
		observeOnAdd: Boolean
	) {
		super.addObserver(observer, observeOnAdd)
	}

	fun setAll(elements: Collection<T>): Boolean {
		// super.clear skips the notification for the empty list, so observers are told only once,
		// with the final contents.
		super.clear()
		return super.addAll(elements).also { dispatchAll() }
	}

	override fun removeAll(elements: Collection<T>): Boolean {
		return super.removeAll(elements).also { dispatchAll() }
	}

	@RequiresApi(Build.VERSION_CODES.N)
	override fun removeIf(filter: Predicate<in T>): Boolean {
		return super.removeIf(filter).also { dispatchAll() }
	}

	override fun removeRange(fromIndex: Int, toIndex: Int) {
		super.removeRange(fromIndex, toIndex).also { dispatchAll() }
	}

	@RequiresApi(Build.VERSION_CODES.N)
	override fun replaceAll(operator: UnaryOperator<T>) {
		super.replaceAll(operator).also { dispatchAll() }
	}

	override fun retainAll(elements: Collection<T>): Boolean {
		return super.retainAll(elements).also { dispatchAll() }
	}

	override fun set(index: Int, element: T): T {
		return (super.set(index, element)).also { dispatchAll() }
	}

	override fun remove(element: T): Boolean {
		return super.remove(element).also { dispatchAll() }
	}

	override fun add(index: Int, element: T) {
		(super.add(index, element)).also { dispatchAll() }
	}

	override fun addAll(index: Int, elements: Collection<T>): Boolean {
		return super.addAll(index, elements).also { dispatchAll() }
	}

	private fun notifyChanged() {
		dispatchAll()
	}

}

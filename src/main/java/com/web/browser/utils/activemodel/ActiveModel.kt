/*
 * Creates a main-thread coroutine scope lazily on the first getScope call; cancel stops that
 * scope, if one was made, and then runs the onCleared hook.
 */
package com.web.browser.utils.activemodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ActiveModel {

	open fun onCleared() {

	}

	private var scope: CoroutineScope? = null

	fun getScope() = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also {
		scope = it
	}

	fun cancel() {
		scope?.cancel()
		onCleared()
	}


}

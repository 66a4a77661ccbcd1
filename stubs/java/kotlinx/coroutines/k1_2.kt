package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

/** Stand-in for MainScope() under a shortened name: each call makes a new scope on the main thread. */
object k1_2 {
    @JvmStatic
    fun a(): n0_2 = object : n0_2 {
        override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
    }
}

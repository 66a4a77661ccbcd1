package kotlinx.coroutines

/** Stand-in for CoroutineScope under a shortened name. */
interface n0_2 : CoroutineScope

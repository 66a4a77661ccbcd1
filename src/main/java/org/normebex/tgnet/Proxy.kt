/*
 * Checks for an intercepting proxy by trying a TCP connect to a fixed address on port 80 with a
 * 2000 ms timeout, run on the IO dispatcher. checkProxy runs the check, posts the result to its
 * callback on the main dispatcher and then cancels the shared scope. As a result, each Proxy
 * instance serves one check; later calls launch into a cancelled scope and their block never runs.
 */
package org.normebex.tgnet

import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.normebex.messenger.FileLog

class Proxy {
    private val proxyScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun destroy() {
        val result = runCatching { proxyScope.cancel() }
        result.onFailure { FileLog.x("destroy proxyScope failed ", it) }
        if (result.isSuccess) {
            FileLog.p("destroy proxyScope success")
        }
    }

    /**
     * JvmOverloads also gives Java callers a checkProxy(callback) that uses DEFAULT_ADDRESS.
     */
    @JvmOverloads
    fun checkProxy(
        address: String = DEFAULT_ADDRESS,
        callback: (Boolean) -> Unit
    ) {
        proxyScope.launch(Dispatchers.IO) {
            val hasProxy = detectByInvalidIp(address)
            withContext(Dispatchers.Main) {
                callback(hasProxy)
                // Cancelling here also cancels any other check still running in this scope.
                destroy()
            }
        }
    }

    // A connection to an unroutable address only succeeds when something intercepts the traffic.
    private suspend fun detectByInvalidIp(
        address: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            var hasProxy = false
            FileLog.p("check proxy start")
            try {
                Socket().use { socket ->
                    val inetSocketAddress = InetSocketAddress(address, PORT)
                    // connect returns only on success. A refused connection, an unknown host or a
                    // timeout throws and is caught below, leaving the result false.
                    socket.connect(inetSocketAddress, DEFAULT_PORT_PROXY)
                    if (socket.isConnected) {
                        hasProxy = true
                        FileLog.p("has proxy $inetSocketAddress")
                    }
                }
            } catch (e: Exception) {
                FileLog.p("not proxy ${e.message}")
            }
            FileLog.p("check proxy end")
            hasProxy
        }
    }

    companion object {
        // Connect timeout in milliseconds.
        private const val DEFAULT_PORT_PROXY = 2000
        private const val DEFAULT_ADDRESS = "240.0.0.1"
        private const val PORT = 80
    }
}

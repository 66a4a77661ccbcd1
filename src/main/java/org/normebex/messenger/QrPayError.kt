package org.normebex.messenger

/**
 * A failed payment by QR code, with the server's details in data.
 */
data class QrPayError(val data: Any?) : ApiResponse()

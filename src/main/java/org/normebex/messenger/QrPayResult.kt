package org.normebex.messenger

/**
 * The answer to a payment by QR code; code 0 is success.
 */
class QrPayResult : ApiResponse()

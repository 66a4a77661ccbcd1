package org.normebex.messenger

/**
 * The answer to an old pay password check: errno "ERR_OK" when it matched.
 */
class OldPasswordCheck : ErrorInfo()

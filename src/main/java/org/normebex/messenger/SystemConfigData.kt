package org.normebex.messenger

/**
 * Wraps one SystemConfig as data in an ApiResponse subclass.
 */
data class SystemConfigData(
	val data: SystemConfig
) : ApiResponse()

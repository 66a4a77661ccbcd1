/*
 * Wraps a list of OrderItem as data in an ApiResponse subclass.
 */
package org.normebex.messenger

data class OrderHistories(
	val data: List<OrderItem>
): ApiResponse()

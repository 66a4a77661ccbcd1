/*
 * ApiResponse subclass whose only declared property wraps an OrderDetailData payload.
 */
package org.normebex.messenger

data class OrderDetail(val data:OrderDetailData):ApiResponse(){

}

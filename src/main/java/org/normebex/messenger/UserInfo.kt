/*
 * Carries a user's numeric uid with first and last names as a DataEntity.
 */
package org.normebex.messenger

data class UserInfo(
    val uid: Int,
    val firstName: String,
    val lastName: String,
) : entity.DataEntity

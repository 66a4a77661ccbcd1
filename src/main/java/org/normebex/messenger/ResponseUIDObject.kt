/*
 * Holds a user response's error code, ids, names, phone, IP and photo values as a vb.DataEntity.
 */
package org.normebex.messenger

data class ResponseUIDObject(
    val errno: String,
    val uid: Long,
    val key_id: String,
    val firstname: String,
    val lastname: String,
    val username: String,
    val phone: String,
    val ip: String,
    val photo: String,
    val photo_url: String,
) : vb.DataEntity

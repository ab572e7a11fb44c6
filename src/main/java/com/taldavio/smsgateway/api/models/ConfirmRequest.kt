/*
 * Holds an id, a status and an optional error, null by default.
 */
package com.taldavio.smsgateway.api.models

data class ConfirmRequest(
    val id: String,
    val status: String,
    val error: String? = null
)

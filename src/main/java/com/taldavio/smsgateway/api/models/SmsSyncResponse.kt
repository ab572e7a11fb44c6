package com.taldavio.smsgateway.api.models

/**
 * Response after syncing SMS messages.
 */
data class SmsSyncResponse(
    val success: Boolean = false,
    val synced: Int = 0,
    val error: String? = null,
)

/*
 * Carries a success flag and optional error text, defaulting to unsuccessful with no error.
 */
package com.taldavio.smsgateway.api.models

data class SmsQueueRetryResponse(
    val success: Boolean = false,
    val error: String? = null,
)

package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * Response from sending an SMS.
 */
data class SmsSendResponse(
    val success: Boolean = false,
    @SerializedName("queued_id")
    val queuedId: String? = null,
    val error: String? = null,
)

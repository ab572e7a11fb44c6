package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * Retry an SMS queue item.
 */
data class SmsQueueRetryRequest(
    val id: String,
    @SerializedName("device_id")
    val deviceId: String? = null,
)

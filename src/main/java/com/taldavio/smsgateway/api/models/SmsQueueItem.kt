package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * Request to mobile to send an SMS.
 */
data class SmsQueueItem(
    val id: String,
    @SerializedName("to_number")
    val toNumber: String,
    val message: String,
    @SerializedName("device_id")
    val deviceId: String? = null,
    val status: String = "pending",
    @SerializedName("retry_count")
    val retryCount: Int? = null,
    @SerializedName("created_at")
    val createdAt: String,
)

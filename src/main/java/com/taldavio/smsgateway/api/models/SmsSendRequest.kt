package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * Request to send an SMS.
 */
data class SmsSendRequest(
    val to: String,
    val message: String,
    @SerializedName("device_id")
    val deviceId: String? = null,
)

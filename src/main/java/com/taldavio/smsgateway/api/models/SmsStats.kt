package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * SMS statistics.
 */
data class SmsStats(
    @SerializedName("sent_today")
    val sent: Int = 0,
    @SerializedName("received_today")
    val received: Int = 0,
    @SerializedName("failed_today")
    val failed: Int = 0,
    @SerializedName("queue_size")
    val queueSize: Int = 0,
    @SerializedName("device_online")
    val deviceOnline: Boolean = false,
    @SerializedName("credits_remaining")
    val credits: Int? = null,
)

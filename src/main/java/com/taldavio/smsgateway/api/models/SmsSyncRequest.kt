package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName
import com.taldavio.smsgateway.utils.SmsContentReader

/**
 * The phone's SMS sent to the server for its history; each message goes with its id, address,
 * body, date (ms), type (1 received, 2 sent) and read flag.
 */
data class SmsSyncRequest(
    @SerializedName("device_id") val deviceId: String,
    val messages: List<SmsContentReader.DeviceSms>,
)

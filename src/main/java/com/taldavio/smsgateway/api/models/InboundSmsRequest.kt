/*
 * Body carrying an SMS's sender, text and Long timestamp, with the device under the device_id key.
 */
package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

data class InboundSmsRequest(
    val from: String,
    val message: String,
    @SerializedName("device_id") val deviceId: String,
    val timestamp: Long,
)

/*
 * Body that sends a device's token under device_id, with platform set to "android" unless given.
 */
package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

data class FcmTokenRequest(
    @SerializedName("device_id") val deviceId: String,
    val token: String,
    val platform: String = "android",
)

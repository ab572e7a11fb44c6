/*
 * Reply to an SMS upload, with a nullable id read from queued_id.
 */
package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

data class InboundSmsResponse(
    val success: Boolean?,
    @SerializedName("queued_id") val queuedId: String?,
)

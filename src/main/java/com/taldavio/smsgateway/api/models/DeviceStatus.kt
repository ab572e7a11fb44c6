/*
 * Device state read from JSON, with Gson mapping the last_seen_at key onto lastSeenAt.
 */
package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

data class DeviceStatus(
    val id: String,
    val label: String? = null,
    val active: Boolean = false,
    @SerializedName("last_seen_at") val lastSeenAt: String? = null,
)

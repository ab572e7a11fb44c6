package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * A single pending SMS.
 */
data class PendingSmsItem(
    val id: String,
    val to: String,
    val message: String,
    @SerializedName("created_at") val createdAt: String
)

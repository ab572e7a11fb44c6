package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * A workflow stored on the server; read-only in the app. Dates are ISO-8601 strings.
 */
data class WorkflowItem(
    val id: String,
    val name: String? = null,
    val trigger: String? = null,
    val enabled: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null,
)

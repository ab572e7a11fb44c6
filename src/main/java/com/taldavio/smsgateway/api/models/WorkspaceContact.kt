package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * A contact of the server's workspace, as listed by the contacts endpoints.
 */
data class WorkspaceContact(
    val id: String,
    @SerializedName("display_name") val displayName: String,
    val phone: String = "",
    val role: String = "",
)

/*
 * Reply to a contacts sync, where the snake_case property names double as the JSON keys and every
 * field has a default.
 */
package com.taldavio.smsgateway.api.models

data class ContactsSyncResponse(
    val ok: Boolean = false,
    val workspace_id: String? = null,
    val device_id: String? = null,
    val mode: String? = null,
    val report: ContactsSyncReport? = null
)

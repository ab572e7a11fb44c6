/*
 * Wraps a batch of ContactsSyncContact entries with device, mode, nullable cursor, batch id and
 * app version; workspace_id and source default to "default" and "android".
 */
package com.taldavio.smsgateway.api.models

data class ContactsSyncRequest(
    val workspace_id: String = "default",
    val device_id: String,
    val source: String = "android",
    val mode: String,
    val cursor: String?,
    val sync_batch_id: String,
    val app_version: String,
    val contacts: List<ContactsSyncContact>
)

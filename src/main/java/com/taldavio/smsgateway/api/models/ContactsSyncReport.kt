/*
 * Counts of inserted, updated, skipped and total contacts plus a nullable synced_at, defaulting to
 * zero and null.
 */
package com.taldavio.smsgateway.api.models

data class ContactsSyncReport(
    val inserted: Int = 0,
    val updated: Int = 0,
    val skipped: Int = 0,
    val total: Int = 0,
    val synced_at: String? = null
)

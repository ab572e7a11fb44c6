/*
 * Holds one page of SMS log entries, with total count, page number and page size.
 */
package com.taldavio.smsgateway.api.models

data class SmsLogsResponse(
    val items: List<SmsLogEntry> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 50
)

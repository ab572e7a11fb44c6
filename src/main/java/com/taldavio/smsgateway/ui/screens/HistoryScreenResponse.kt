/*
 * Fetches up to 200 SMS log entries for the history list, passing the direction and status filters
 * through unchanged, nulls included.
 */
package com.taldavio.smsgateway.ui.screens

import com.taldavio.smsgateway.api.AdminApiService
import com.taldavio.smsgateway.api.models.SmsLogsResponse

internal suspend fun fetchHistoryResponse(
    service: AdminApiService,
    directionFilter: String?,
    statusFilter: String?
): SmsLogsResponse = service.getSmsLogs(limit = 200, direction = directionFilter, status = statusFilter)

/*
 * One page of WorkspaceContact entries with total, page and limit, defaulting to 1 and 50.
 */
package com.taldavio.smsgateway.api.models

data class ContactsResponse(
    val users: List<WorkspaceContact> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 50
)

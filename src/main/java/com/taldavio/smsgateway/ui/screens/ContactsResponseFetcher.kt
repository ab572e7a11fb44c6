/*
 * Suspends to fetch one page of contacts, reading the page, search, sort and filter states at call
 * time; the page size is fixed at 50, a blank search such as "  " is sent as null, and each
 * enabled filter is sent as "1", otherwise null.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.api.AdminApiService
import com.taldavio.smsgateway.api.models.ContactsResponse

internal suspend fun fetchContacts(
    api: AdminApiService,
    page: MutableIntState,
    searchQuery: MutableState<String>,
    sortBy: MutableState<String>,
    filterPhone: MutableState<Boolean>,
    filterEmail: MutableState<Boolean>,
): ContactsResponse = api.getContacts(
    contactsScreenPage(page),
    50,
    contactsScreenSearchQuery(searchQuery).ifBlank { null },
    "internal",
    contactsScreenSortBy(sortBy),
    if (contactsScreenFilterPhone(filterPhone)) "1" else null,
    if (contactsScreenFilterEmail(filterEmail)) "1" else null,
)

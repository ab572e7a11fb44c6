/*
 * Pairs one WorkspaceContact with a list of SmsLogEntry items.
 */
package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

data class ContactDetailResponse(
    val user: WorkspaceContact,
    @SerializedName("recent_sms")
    val recentSms: List<SmsLogEntry> = emptyList()
)

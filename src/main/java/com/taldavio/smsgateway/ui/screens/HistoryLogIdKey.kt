/*
 * Keys each history log entry by its id in lazy lists.
 */
package com.taldavio.smsgateway.ui.screens

import com.taldavio.smsgateway.api.models.SmsLogEntry

internal object HistoryLogIdKey : (SmsLogEntry) -> Any {
    override fun invoke(entry: SmsLogEntry): Any = entry.id
}

package com.taldavio.smsgateway.ui.screens

import com.taldavio.smsgateway.api.models.SmsLogEntry

// Maps a list index to the key of the entry at that index.
class HistoryItemKeyAt(
    private val key: (SmsLogEntry) -> Any,
    private val items: List<SmsLogEntry>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBounds if the index is outside the items captured at construction.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

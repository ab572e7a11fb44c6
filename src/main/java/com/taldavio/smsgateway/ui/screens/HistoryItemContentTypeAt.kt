package com.taldavio.smsgateway.ui.screens

import com.taldavio.smsgateway.api.models.SmsLogEntry

// Maps a list index to the content type of the entry at that index.
class HistoryItemContentTypeAt(
    private val contentType: (SmsLogEntry) -> Any?,
    private val items: List<SmsLogEntry>
) : (Int) -> Any? {
    /**
     * The index must fall inside the captured list, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])

}

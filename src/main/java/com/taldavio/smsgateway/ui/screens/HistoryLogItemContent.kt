/*
 * Builds an indexed lazy-list item lambda that renders the log entry at that position in items.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.api.models.SmsLogEntry

fun HistoryLogItemContent(
    items: List<SmsLogEntry>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    run {
        HistoryLogItem(items[index])
    }
}

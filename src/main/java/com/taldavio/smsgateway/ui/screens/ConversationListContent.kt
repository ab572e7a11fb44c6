package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.taldavio.smsgateway.utils.SmsContentReader

internal class ConversationListContent(
    private val filtered: List<SmsContentReader.DeviceConversation>,
    private val onOpenConversation: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Items are keyed by normalized phone, so two conversations with the same number would
        // share a key.
        lazyColumn.items(
            count = filtered.size,
            key = { index -> filtered[index].normalizedPhone },
            contentType = { _ -> null }
        ) { index ->
            val conv = filtered[index]
            // Opens by normalized phone so the target matches the item's key.
            ConversationItem(
                conv = conv,
                onClick = { onOpenConversation(conv.normalizedPhone) }
            )
        }
    }
}

/*
 * Renders one row of a lazy chat list. It looks up the item by index and adds a spacer above it
 * whose height depends on the item kind and its place in a sender group. It then draws the row
 * with placement animation and a retry callback tied to the view model.
 */
package com.taldavio.smsgateway.ui.conversation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ChatItemContent(
    private val items: List<ConversationChatItem>,
    private val vm: SmsConversationViewModel,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        // The index must lie within items; an index out of range throws.
        val item = items[index]

        // Bubbles continuing a sender group sit closer to the previous one.
        val topGap = when (item) {
            is ConversationChatItem.DateHeader -> 0.dp
            is ConversationChatItem.Message -> when (item.groupPosition) {
                // Date headers get no gap, bubbles in the middle or at the end of a group get 2dp,
                // and every other bubble or pending row gets 6dp.
                GroupPosition.MIDDLE, GroupPosition.LAST -> 2.dp
                else -> 6.dp
            }
            is ConversationChatItem.Pending -> 6.dp
        }
        Spacer(Modifier.height(topGap))

        ConversationMessageListItem(
            item = item,
            onRetryPending = RetryPendingSendAction(vm),
            modifier = Modifier.animateItemPlacement(),
        )
    }
}

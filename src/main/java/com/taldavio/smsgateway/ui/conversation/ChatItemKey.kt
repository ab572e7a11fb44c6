/*
 * Builds a list key for each chat item. Each key starts with a prefix for its kind, so keys of
 * different kinds cannot clash.
 */
package com.taldavio.smsgateway.ui.conversation

internal object ChatItemKey : (ConversationChatItem) -> String {
    override fun invoke(
        item: ConversationChatItem,
    ): String = when (item) {
        is ConversationChatItem.DateHeader -> "header_${item.label}"
        is ConversationChatItem.Message -> "sms_${item.sms.id}"
        is ConversationChatItem.Pending -> "pending_${item.item.id}"
    }
}

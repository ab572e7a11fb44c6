/*
 * Defines the rows a conversation list renders: day headers, device messages and queued outgoing
 * items.
 */
package com.taldavio.smsgateway.ui.conversation

import com.taldavio.smsgateway.api.models.SmsQueueItem
import com.taldavio.smsgateway.utils.SmsContentReader

sealed class ConversationChatItem {
    data class DateHeader(val label: String) : ConversationChatItem()
    /**
     * groupPosition is the message's place within a run of same-direction messages and defaults to
     * ALONE.
     */
    data class Message(val sms: SmsContentReader.DeviceSms, val groupPosition: GroupPosition = GroupPosition.ALONE) : ConversationChatItem()
    data class Pending(val item: SmsQueueItem) : ConversationChatItem()
}

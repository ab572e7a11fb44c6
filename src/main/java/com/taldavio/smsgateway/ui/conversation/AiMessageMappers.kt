package com.taldavio.smsgateway.ui.conversation

import com.taldavio.smsgateway.domain.ai.Message
import com.taldavio.smsgateway.domain.ai.MessageSender
import com.taldavio.smsgateway.utils.SmsContentReader

/**
 * Outbound device messages map to the USER sender and all others to CONTACT; the id becomes a
 * string and isAI is always false.
 */
fun SmsContentReader.DeviceSms.toAiMessage(): Message {
    val sender = if (isOutbound) MessageSender.USER else MessageSender.CONTACT
    return Message(
        id = id.toString(),
        content = body,
        sender = sender.toSenderKey(),
        timestamp = date,
        isAI = false
    )
}

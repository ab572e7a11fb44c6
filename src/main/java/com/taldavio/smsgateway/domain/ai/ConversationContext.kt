package com.taldavio.smsgateway.domain.ai

/**
 * 谈话上下文
 */
data class ConversationContext(
    val contactName: String,
    val relationType: String,
    val lastMessages: List<Message>
)

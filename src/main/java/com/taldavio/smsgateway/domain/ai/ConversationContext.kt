package com.taldavio.smsgateway.domain.ai

/**
 * Conversation context
 */
data class ConversationContext(
    val contactName: String,
    val relationType: String,
    val lastMessages: List<Message>
)

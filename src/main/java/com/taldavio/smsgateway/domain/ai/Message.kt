package com.taldavio.smsgateway.domain.ai

/**
 * One message of a conversation's history
 */
data class Message(
    val id: String,
    val content: String,
    val sender: String, // "user", "contact", "ai"
    val timestamp: Long,
    val isAI: Boolean
)

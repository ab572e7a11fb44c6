package com.taldavio.smsgateway.domain.ai

/**
 * 消息历史
 */
data class Message(
    val id: String,
    val content: String,
    val sender: String, // "user", "contact", "ai"
    val timestamp: Long,
    val isAI: Boolean
)

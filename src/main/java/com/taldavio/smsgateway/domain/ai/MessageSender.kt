package com.taldavio.smsgateway.domain.ai

/**
 * 消息发送者类型
 */
enum class MessageSender {
    USER,
    CONTACT,
    AI;

    /**
     * Strings match the sender values in Message.
     */
    fun toSpecString(): String = when (this) {
        USER -> "user"
        CONTACT -> "contact"
        AI -> "ai"
    }
}

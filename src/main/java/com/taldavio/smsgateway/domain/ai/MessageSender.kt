/*
 * Each sender maps to a lowercase key, the same strings noted on Message.sender.
 */
package com.taldavio.smsgateway.domain.ai

/**
 * Who sent a message
 */
enum class MessageSender {
    USER,
    CONTACT,
    AI;

    fun toSenderKey(): String = when (this) {
        USER -> "user"
        CONTACT -> "contact"
        AI -> "ai"
    }
}

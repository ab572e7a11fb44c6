/*
 * Minimal message data: text, sender side, and whether to show the AI badge.
 */
package com.taldavio.smsgateway.ui.conversation

internal data class PreviewMessage(
    val id: String,
    val text: String,
    val isUser: Boolean,
    val showAiBadge: Boolean = false,
)

package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class OpenConversationAction(
    private val onOpenConversation: (String) -> Unit,
    private val showCompose: MutableState<Boolean>,
    private val refreshKey: MutableIntState,
) : (String) -> Unit {
    /**
     * Closes compose and bumps refreshKey before opening, so the list reloads on return.
     */
    override fun invoke(phone: String) {
        showCompose.value = false
        refreshKey.intValue++
        onOpenConversation(phone)
    }
}

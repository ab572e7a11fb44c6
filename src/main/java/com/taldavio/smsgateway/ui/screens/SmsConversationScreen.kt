/*
 * Composable that passes a phone number and three callbacks unchanged to ConversationScreen and
 * adds no state of its own.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.ui.conversation.ConversationScreen

@Composable
fun SmsConversationScreen(
    phoneNumber: String,
    onBack: () -> Unit,
    onOpenWorkflowEditor: (String) -> Unit,
    onOpenStyleLearning: () -> Unit
) {
    // Arguments are positional, so their order must match ConversationScreen's parameter order.
    ConversationScreen(phoneNumber, onBack, onOpenWorkflowEditor, onOpenStyleLearning)
}

/*
 * Holds, as one immutable value, what a conversation screen shows: the contact, chat items next to
 * raw device messages and queue items, the reply draft, and flags for sending, retrying, workflow
 * creation and AI help.
 */
package com.taldavio.smsgateway.ui.conversation

import com.taldavio.smsgateway.api.models.SmsQueueItem
import com.taldavio.smsgateway.domain.ai.AiMode
import com.taldavio.smsgateway.domain.ai.RelationType
import com.taldavio.smsgateway.utils.SmsContentReader

/**
 * With every default, the state starts out loading, and a null error string means there is no
 * error of that kind.
 */
data class SmsConversationUiState(
    val phoneNumber: String = "",
    val displayName: String = "",
    val chatItems: List<ConversationChatItem> = emptyList(),
    val messages: List<SmsContentReader.DeviceSms> = emptyList(),
    val queueItems: List<SmsQueueItem> = emptyList(),
    val loading: Boolean = true,
    val replyText: String = "",
    val sending: Boolean = false,
    val sendError: String? = null,
    val retryingPending: Boolean = false,
    val retryError: String? = null,
    val creatingWorkflow: Boolean = false,
    val aiEnabled: Boolean = false,
    val aiMode: AiMode = AiMode.SUGGESTION,
    val suggestionText: String? = null,
    val showSuggestion: Boolean = false,
    val isAiGenerating: Boolean = false,
    val isDraftAssistGenerating: Boolean = false,
    val aiError: String? = null,
    val openAiApiKeyPresent: Boolean = false,
    val relationType: RelationType = RelationType.FRIEND,
)

/*
 * Builds a prompt with PromptBuilder and returns the completion port's answer unchanged, either
 * replying to an incoming message or reworking a draft.
 */
package com.taldavio.smsgateway.domain.ai

class AIEngine(
    private val completionPort: AiCompletionPort
) {
    suspend fun generateReply(
        message: String,
        style: UserStyleProfile,
        context: ConversationContext
    ): String {
        val prompt = PromptBuilder.buildPrompt(
            incomingMessage = message,
            style = style,
            context = context
        )
        return completionPort.callAI(prompt)
    }

    /**
     * Unlike generateReply, no conversation context goes into this prompt.
     */
    suspend fun transformDraft(text: String, action: DraftAssistAction, style: UserStyleProfile): String {
        val prompt = PromptBuilder.buildDraftTransformPrompt(action, text, style)
        return completionPort.callAI(prompt)
    }
}

/*
 * The edits AIEngine.transformDraft can ask PromptBuilder to apply to a draft.
 */
package com.taldavio.smsgateway.domain.ai

enum class DraftAssistAction {
    REWRITE,
    MORE_PROFESSIONAL,
    SHORTEN,
    ADD_EMOJI
}

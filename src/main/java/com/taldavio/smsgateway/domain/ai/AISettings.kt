/*
 * AI settings holding the mode as its storage string; the default is suggestion mode, switched
 * off.
 */
package com.taldavio.smsgateway.domain.ai

data class AISettings(
    val mode: String,
    val enabled: Boolean,
) {
    fun getModeEnum(): AiMode = AiMode.fromStorageKey(mode)

    companion object {
        fun default() = AISettings(
            mode = AiMode.SUGGESTION.toStorageKey(),
            enabled = false
        )
    }
}

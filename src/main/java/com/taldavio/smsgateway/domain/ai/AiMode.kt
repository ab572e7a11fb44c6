/*
 * AI modes, each with a lowercase string used for storage.
 */
package com.taldavio.smsgateway.domain.ai

enum class AiMode {
    SUGGESTION,
    SEMI_AUTO,
    AUTO;

    fun toStorageKey(): String = when (this) {
        SUGGESTION -> "suggestion"
        SEMI_AUTO -> "semi_auto"
        AUTO -> "auto"
    }

    companion object {
        fun fromStorageKey(key: String?): AiMode {
            // Case-insensitive; null or unknown keys fall back to SUGGESTION, so "AUTO" gives AUTO
            // but "full" gives SUGGESTION.
            return when (key?.lowercase()) {
                "semi_auto" -> SEMI_AUTO
                "auto" -> AUTO
                else -> SUGGESTION
            }
        }
    }
}

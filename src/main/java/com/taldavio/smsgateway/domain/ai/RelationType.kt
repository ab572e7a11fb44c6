/*
 * Maps relation categories to lowercase storage keys and back. fromStorageKey ignores case and
 * falls back to FRIEND for null or unrecognised keys.
 */
package com.taldavio.smsgateway.domain.ai

enum class RelationType {
    FRIEND,
    BUSINESS,
    ROMANTIC;

    fun toStorageKey(): String = when (this) {
        FRIEND -> "friend"
        BUSINESS -> "business"
        ROMANTIC -> "romantic"
    }

    companion object {
        fun fromStorageKey(key: String?): RelationType {
            return when (key?.lowercase()) {
                "business" -> BUSINESS
                "romantic" -> ROMANTIC
                else -> FRIEND
            }
        }
    }
}

package com.taldavio.smsgateway.domain.ai

/**
 * Profil de style d'écriture d'un utilisateur
 */
data class UserStyleProfile(
    val tone: String,
    val avgMessageLength: String,
    val emojiUsage: Boolean, // utilise des emojis
    val commonExpressions: List<String>, // expressions fréquentes
    val punctuationStyle: String,
    val responseDelay: Long
)

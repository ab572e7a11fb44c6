/*
 * Takes a finished prompt and suspends until the completion text is returned.
 */
package com.taldavio.smsgateway.domain.ai

interface AiCompletionPort {
    suspend fun callAI(prompt: String): String
}

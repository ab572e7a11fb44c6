package com.taldavio.smsgateway.data.ai

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taldavio.smsgateway.domain.ai.AiCompletionPort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * Sends a prompt to an OpenAI-style chat-completions service and returns the model's text. The
 * key and the service's address are read on every call, so a change in the settings applies at
 * once.
 */
class OpenAiChatRepository(
    private val apiKeyProvider: () -> String,
    private val baseUrlProvider: () -> String,
) : AiCompletionPort {

    override suspend fun callAI(prompt: String): String = withContext(Dispatchers.IO) {
        val key = apiKeyProvider().trim()
        if (key.isEmpty()) throw IllegalStateException("Clé API OpenAI manquante.")
        val body = JsonObject().apply {
            addProperty("model", MODEL)
            add("messages", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("role", "user")
                    addProperty("content", prompt)
                })
            })
        }
        val request = Request.Builder()
            .url(baseUrlProvider().trim().trimEnd('/') + "/v1/chat/completions")
            .header("Authorization", "Bearer $key")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            val json = runCatching { JsonParser.parseString(response.body?.string().orEmpty()).asJsonObject }.getOrNull()
            if (!response.isSuccessful) {
                val error = json?.getAsJsonObject("error")?.get("message")?.asString
                throw IllegalStateException(error ?: "HTTP ${response.code}")
            }
            val text = json?.getAsJsonArray("choices")?.firstOrNull()?.asJsonObject
                ?.getAsJsonObject("message")?.get("content")?.asString?.trim()
            if (text.isNullOrEmpty()) throw IllegalStateException("Réponse vide du service d'IA")
            text
        }
    }

    companion object {
        private const val MODEL = "gpt-4o-mini"
        private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()
    }
}

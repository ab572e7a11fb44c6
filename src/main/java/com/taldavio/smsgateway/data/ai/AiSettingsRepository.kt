package com.taldavio.smsgateway.data.ai

import android.content.Context
import com.taldavio.smsgateway.domain.ai.AISettings
import com.taldavio.smsgateway.domain.ai.AiMode
import com.taldavio.smsgateway.domain.ai.RelationType
import com.taldavio.smsgateway.utils.PrefsManager

/**
 * The AI assistant's settings as PrefsManager stores them: on/off, mode, relation, OpenAI key and
 * the chat service's address.
 */
class AiSettingsRepository(context: Context) {

    private val context = context.applicationContext

    fun getSettings(): AISettings =
        AISettings(mode = PrefsManager.getAiAssistantMode(context), enabled = PrefsManager.getAiAssistantEnabled(context))

    fun getOpenAiApiKey(): String = PrefsManager.getOpenAiApiKey(context)

    fun getOpenAiBaseUrl(): String = PrefsManager.getOpenAiBaseUrl(context)

    fun getRelationType(): RelationType = RelationType.fromStorageKey(PrefsManager.getAiRelationType(context))

    fun setEnabled(enabled: Boolean) = PrefsManager.setAiAssistantEnabled(context, enabled)

    fun setMode(mode: AiMode) = PrefsManager.setAiAssistantMode(context, mode.toStorageKey())

    fun setRelationType(type: RelationType) = PrefsManager.setAiRelationType(context, type.toStorageKey())

    fun setOpenAiApiKey(key: String) = PrefsManager.setOpenAiApiKey(context, key)
}

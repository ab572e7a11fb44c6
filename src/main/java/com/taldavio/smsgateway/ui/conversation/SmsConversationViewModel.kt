/*
 * Backs one SMS thread screen by merging messages read from the device with the gateway send queue
 * for the same number into one state flow that the UI observes. A visible refresh runs at
 * construction, then a silent one every ten seconds. Each load marks the thread seen, rebuilds the
 * chat items and hands the newest inbound message to the AI step. That step runs only when the
 * newest inbound key differs from the one last recorded. Its reply becomes a suggestion, a filled
 * draft or an immediate send, depending on the stored mode.
 */
package com.taldavio.smsgateway.ui.conversation

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.SmsGatewayService
import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.SmsSendRequest
import com.taldavio.smsgateway.data.WorkflowDraftRepository
import com.taldavio.smsgateway.data.ai.AiSettingsRepository
import com.taldavio.smsgateway.data.ai.OpenAiChatRepository
import com.taldavio.smsgateway.domain.ai.AIEngine
import com.taldavio.smsgateway.domain.ai.AiMode
import com.taldavio.smsgateway.domain.ai.ConversationContext
import com.taldavio.smsgateway.domain.ai.DraftAssistAction
import com.taldavio.smsgateway.domain.ai.RelationType
import com.taldavio.smsgateway.domain.ai.StyleAnalyzer
import com.taldavio.smsgateway.utils.PhoneUtils
import com.taldavio.smsgateway.utils.PrefsManager
import com.taldavio.smsgateway.utils.SmsContentReader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the UI state of one SMS conversation: loads device and queued messages, sends replies,
 * retries pending sends and runs the AI reply pipeline for new inbound messages.
 */
class SmsConversationViewModel(
    application: Application,
    private val phoneNumberArg: String
) : AndroidViewModel(application) {

    private val aiSettingsRepository = AiSettingsRepository(application)

    private val workflowRepo = WorkflowDraftRepository(application)

    /**
     * The chat repository receives accessor references for the API key and base URL rather than
     * their current strings.
     */
    private val aiEngine = AIEngine(OpenAiChatRepository(aiSettingsRepository::getOpenAiApiKey, aiSettingsRepository::getOpenAiBaseUrl))

    /**
     * Only the phone number is set here; every other field starts at its default until the
     * settings sync and the first load fill it in.
     */
    private val _state = MutableStateFlow(SmsConversationUiState(phoneNumber = phoneNumberArg))
    val state: StateFlow<SmsConversationUiState> = _state.asStateFlow()

    /** Single pipeline: inbound → AI → (suggestion | draft | auto-send). */
    private var aiPipelineJob: Job? = null

    /** ID + date (ms) last inbound we surfaced; avoids rerunning the pipeline on every refresh. */
    private var lastSeenInboundKey: String? = null

    /** First successful load sets [lastSeenInboundKey] without triggering AI — avoids spurious runs on cold start. */
    private var inboundWatermarkInitialized = false

    /**
     * Settings are copied into state before the first load, so the AI flags are in place when the
     * first messages arrive. The polling loop belongs to viewModelScope, so it stops when that
     * scope is cancelled. Its silent refreshes never touch the loading flag.
     */
    init {
        syncAiSettingsIntoState()
        refresh()
        viewModelScope.launch {
            while (true) {
                delay(10_000)
                refresh(silent = true)
            }
        }
    }

    private fun syncAiSettingsIntoState() {
        // The presence flag comes from the stored key itself, not from the settings object, so it
        // reflects the key even if the settings are stale.
        val s = aiSettingsRepository.getSettings()
        _state.update {
            it.copy(
                aiEnabled = s.enabled,
                aiMode = s.getModeEnum(),
                openAiApiKeyPresent = aiSettingsRepository.getOpenAiApiKey().isNotBlank(),
                relationType = aiSettingsRepository.getRelationType()
            )
        }
    }

    /**
     * Each call launches its own coroutine, so a manual refresh and a poll can overlap. This is
     * why the inbound watermark below is updated under a lock.
     */
    fun refresh(silent: Boolean = false) {
        viewModelScope.launch {
            loadConversation(silent)
        }
    }

    private suspend fun loadConversation(silent: Boolean) {
        val app = getApplication<Application>()
        // The spinner shows only while no messages are loaded yet. A non-silent refresh over an
        // existing thread keeps the list on screen.
        if (!silent) _state.update { it.copy(loading = it.messages.isEmpty()) }
        try {
            val msgs = withContext(Dispatchers.IO) {
                SmsContentReader.getMessagesForNumber(app, phoneNumberArg)
            }
            // The normalized form is used both for the seen watermark and for queue matching. A
            // queue entry typed in another format still matches when both forms normalize to the
            // same E.164 string.
            val normalizedArg = PhoneUtils.normalizeToE164(phoneNumberArg)
            // Opening the thread marks it seen, so its unread badge in the SMS list drops.
            PrefsManager.updateSmsThreadSeenUpToMillis(app, normalizedArg, msgs.maxOfOrNull { it.date } ?: 0L)
            val api = ApiClient.adminService(app)
            // Device messages are read and the thread is marked seen before the queue call. If the
            // queue request throws, the seen watermark has already moved, but the state keeps its
            // previous messages.
            val q = withContext(Dispatchers.IO) { api.getSmsQueue() }
            val queue = q.items.filter { PhoneUtils.normalizeToE164(it.toNumber) == normalizedArg }
            // The contact is looked up from the first message's stored address. If there are no
            // messages or no contact is found, the raw argument is used as the title.
            val title = if (msgs.isNotEmpty()) {
                SmsContentReader.lookupContactName(app, msgs.first().address) ?: phoneNumberArg
            } else phoneNumberArg
            val items = buildConversationChatItems(
                msgs, queue,
                app.getString(R.string.sms_pending_section)
            )
            _state.update {
                it.copy(
                    loading = false,
                    messages = msgs,
                    queueItems = queue,
                    displayName = title,
                    chatItems = items
                )
            }
            // This runs after the new messages are published, so the inbound message is on screen
            // before any AI work starts.
            maybeHandleNewInbound(msgs, title)
        } catch (e: Exception) {
            Log.w(TAG, "Error loading conversation", e)
            _state.update { it.copy(loading = false) }
        }
    }

    /**
     * Triggers AI handling for the latest inbound message when it changes. The first load only
     * records the latest inbound message without running the AI.
     */
    private fun maybeHandleNewInbound(msgs: List<SmsContentReader.DeviceSms>, title: String) {
        // With no inbound messages, the watermark is initialized to null. The first inbound
        // message to arrive later then has a non-null key that differs, so it does trigger the AI.
        val latestIn = msgs.filter { !it.isOutbound }.maxByOrNull { it.date } ?: run {
            synchronized(this) {
                if (!inboundWatermarkInitialized) {
                    inboundWatermarkInitialized = true
                    lastSeenInboundKey = null
                }
            }
            return
        }
        // For example, id 42 with date 1000 gives the key "42_1000". A reused id with a different
        // date still counts as a new message.
        val key = "${latestIn.id}_${latestIn.date}"
        val inboundBody: String
        val mode: AiMode
        // The check and the update of the watermark happen under one lock, so two overlapping
        // loads cannot both treat the same message as new.
        synchronized(this) {
            if (!inboundWatermarkInitialized) {
                lastSeenInboundKey = key
                inboundWatermarkInitialized = true
                return
            }
            if (key == lastSeenInboundKey) return
            // The key is recorded before the enabled and API-key checks. A message that arrives
            // while the AI is off or the key is missing is therefore not picked up later when they
            // become available.
            lastSeenInboundKey = key

            val settings = aiSettingsRepository.getSettings()
            if (!settings.enabled) return
            if (aiSettingsRepository.getOpenAiApiKey().isBlank()) {
                val msg = getApplication<Application>().getString(R.string.ai_error_missing_key)
                _state.update { it.copy(aiError = msg) }
                return
            }
            inboundBody = latestIn.body
            mode = settings.getModeEnum()
        }

        // Cancelling the previous job means only the newest inbound message's reply reaches the
        // state. The cancelled run rethrows and does not write an error.
        aiPipelineJob?.cancel()
        aiPipelineJob = viewModelScope.launch {
            runAiForInbound(inboundBody, msgs, title, mode)
        }
    }

    private suspend fun runAiForInbound(
        inboundBody: String,
        msgs: List<SmsContentReader.DeviceSms>,
        title: String,
        mode: AiMode
    ) {
        // A blank body returns before any state change, so an earlier suggestion stays visible.
        if (inboundBody.isBlank()) return
        _state.update {
            it.copy(
                showSuggestion = false,
                suggestionText = null,
                aiError = null,
                isAiGenerating = true
            )
        }
        try {
            // The list is sorted oldest first. The style profile uses all of it, while the context
            // keeps only the newest 30; for example, with 45 messages, messages 16 to 45 are kept.
            val aiMsgs = msgs.map { it.toAiMessage() }.sortedBy { it.timestamp }
            val profile = StyleAnalyzer.analyze(aiMsgs)
            // The relation is read from the repository at this point, not from the state copy.
            val relation = aiSettingsRepository.getRelationType()
            val context = ConversationContext(
                contactName = title,
                relationType = relation.toStorageKey(),
                lastMessages = aiMsgs.takeLast(30)
            )
            val reply = aiEngine.generateReply(
                message = inboundBody,
                style = profile,
                context = context
            )
            // The mode was captured when the pipeline was triggered. Changing it while generation
            // is running does not affect this reply.
            when (mode) {
                AiMode.SUGGESTION -> _state.update {
                    it.copy(isAiGenerating = false, showSuggestion = true, suggestionText = reply)
                }
                AiMode.SEMI_AUTO -> _state.update {
                    it.copy(isAiGenerating = false, replyText = reply)
                }
                // A successful auto-send reloads the thread. Outbound messages are ignored when
                // computing the inbound key, so the reload does not trigger the pipeline again.
                AiMode.AUTO -> {
                    _state.update { it.copy(isAiGenerating = false) }
                    sendSmsInternal(reply)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "AI pipeline failed", e)
            _state.update {
                it.copy(
                    isAiGenerating = false,
                    aiError = e.message
                        ?: getApplication<Application>().getString(R.string.ai_error_generic)
                )
            }
        }
    }

    /** Updates the manual draft in manual / drafting flows. */
    fun onReplyTextChange(text: String) {
        _state.update { it.copy(replyText = text) }
    }

    /**
     * Each setter persists the value first, then mirrors it into state so the controls update
     * without a reload.
     */
    fun setAiEnabled(enabled: Boolean) {
        aiSettingsRepository.setEnabled(enabled)
        _state.update { it.copy(aiEnabled = enabled) }
    }

    fun setAiMode(mode: AiMode) {
        aiSettingsRepository.setMode(mode)
        _state.update { it.copy(aiMode = mode) }
    }

    fun setRelationType(type: RelationType) {
        aiSettingsRepository.setRelationType(type)
        _state.update { it.copy(relationType = type) }
    }

    fun setOpenAiApiKey(key: String) {
        aiSettingsRepository.setOpenAiApiKey(key)
        // The presence flag is derived from the argument, so saving a blank key marks it absent.
        _state.update { it.copy(openAiApiKeyPresent = key.isNotBlank()) }
    }

    fun clearAiError() {
        _state.update { it.copy(aiError = null) }
    }

    fun onDraftAssist(action: DraftAssistAction) {
        // The draft is captured and checked before launching. The result replaces whatever is in
        // the input when it finishes, including text typed meanwhile.
        val current = _state.value.replyText.trim()
        if (current.isEmpty()) {
            _state.update {
                it.copy(aiError = getApplication<Application>().getString(R.string.ai_draft_assist_empty))
            }
            return
        }
        if (aiSettingsRepository.getOpenAiApiKey().isBlank()) {
            _state.update {
                it.copy(aiError = getApplication<Application>().getString(R.string.ai_error_missing_key))
            }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isDraftAssistGenerating = true, aiError = null) }
            try {
                // The style profile uses the messages currently held in state, which may lag the
                // device by up to one poll.
                val aiMsgs = _state.value.messages
                    .map { it.toAiMessage() }
                    .sortedBy { it.timestamp }
                val profile = StyleAnalyzer.analyze(aiMsgs)
                val out = aiEngine.transformDraft(current, action, profile)
                _state.update {
                    it.copy(isDraftAssistGenerating = false, replyText = out.trim())
                }
            } catch (e: Exception) {
                Log.w(TAG, "Draft assist failed", e)
                _state.update {
                    it.copy(
                        isDraftAssistGenerating = false,
                        aiError = e.message
                            ?: getApplication<Application>().getString(R.string.ai_error_generic)
                    )
                }
            }
        }
    }

    fun dismissSuggestion() {
        _state.update { it.copy(showSuggestion = false, suggestionText = null) }
    }

    fun applySuggestionToInput() {
        // This replaces any existing draft. A null suggestion leaves the input empty.
        val t = _state.value.suggestionText ?: ""
        _state.update {
            it.copy(
                replyText = t,
                showSuggestion = false,
                suggestionText = null
            )
        }
    }

    fun sendSuggestion() {
        val body = _state.value.suggestionText?.trim().orEmpty()
        if (body.isEmpty()) return
        viewModelScope.launch {
            // The card is hidden before sending. If the send fails, the text is not restored; only
            // the send error is shown.
            _state.update { it.copy(showSuggestion = false, suggestionText = null) }
            sendSmsInternal(body)
        }
    }

    fun sendReply() {
        // The draft is not cleared here. sendSmsInternal clears it only on success, so a failed
        // send keeps the text for another try.
        val body = _state.value.replyText.trim()
        if (body.isEmpty()) return
        viewModelScope.launch {
            sendSmsInternal(body)
        }
    }

    /**
     * Sends one message through the admin API; on success clears the reply text and reloads the
     * conversation.
     */
    private suspend fun sendSmsInternal(body: String) {
        val app = getApplication<Application>()
        _state.update { it.copy(sending = true, sendError = null) }
        try {
            val adminService = ApiClient.adminService(app)
            val deviceId = PrefsManager.getDeviceId(app)
            val response = withContext(Dispatchers.IO) {
                adminService.sendSms(
                    SmsSendRequest(
                        to = phoneNumberArg,
                        message = body,
                        deviceId = deviceId
                    )
                )
            }
            if (response.success) {
                _state.update { it.copy(sending = false, replyText = "") }
                // The silent reload lets the new outbound message and the queue changes appear
                // without the spinner.
                loadConversation(silent = true)
            } else {
                // Both the API error and the thrown-message paths are wrapped in the same detail
                // string, so the UI shows one format.
                val err = response.error ?: app.getString(R.string.sms_send_fail)
                _state.update {
                    it.copy(
                        sending = false,
                        sendError = app.getString(R.string.sms_error_with_detail, err)
                    )
                }
            }
        } catch (e: Exception) {
            val msg = e.message ?: app.getString(R.string.sms_send_fail)
            _state.update {
                it.copy(
                    sending = false,
                    sendError = app.getString(R.string.sms_error_with_detail, msg)
                )
            }
        }
    }

    fun retryPendingSend() {
        viewModelScope.launch {
            val app = getApplication<Application>()
            // The queue is snapshotted before sending. Items that arrive meanwhile wait for the
            // next retry.
            val items = _state.value.queueItems
            // While a retry is running, further calls return without sending anything.
            if (_state.value.retryingPending) return@launch
            if (items.isEmpty()) return@launch
            _state.update { it.copy(retryingPending = true, retryError = null) }
            try {
                val adminService = ApiClient.adminService(app)
                val deviceId = PrefsManager.getDeviceId(app)
                val failures = mutableListOf<String>()
                withContext(Dispatchers.IO) {
                    // Items are resent one after another. A failure does not stop the loop, and
                    // only the first failure message is shown.
                    items.forEach { item ->
                        val response = adminService.sendSms(
                            SmsSendRequest(
                                to = item.toNumber,
                                message = item.message,
                                deviceId = deviceId
                            )
                        )
                        if (!response.success) {
                            failures.add(response.error ?: app.getString(R.string.sms_send_fail))
                        }
                    }
                }
                if (failures.isNotEmpty()) {
                    _state.update { it.copy(retryError = failures.first()) }
                } else {
                    // A poll is requested and the code waits two seconds before reloading, so the
                    // queue state has time to change before it is read again.
                    SmsGatewayService.requestImmediatePoll(app)
                    delay(2000L)
                    loadConversation(silent = true)
                }
            } catch (e: Exception) {
                _state.update { it.copy(retryError = e.message ?: app.getString(R.string.sms_send_fail)) }
            } finally {
                _state.update { it.copy(retryingPending = false) }
            }
        }
    }

    fun createWorkflow(onCreated: (String) -> Unit) {
        viewModelScope.launch {
            // The flag blocks duplicate drafts from repeated taps. There is no catch here; finally
            // still resets the flag if creation throws.
            if (_state.value.creatingWorkflow) return@launch
            _state.update { it.copy(creatingWorkflow = true) }
            try {
                // The number becomes the workflow's phone condition; the display name, or the number
                // if that is blank, becomes its title.
                val name = _state.value.displayName.ifBlank { phoneNumberArg }
                val draft = withContext(Dispatchers.IO) {
                    workflowRepo.createFromSmsConversation(phone = phoneNumberArg, titleLabel = name)
                }
                // The callback receives the id of the new draft only after creation succeeds.
                onCreated(draft.id)
            } finally {
                _state.update { it.copy(creatingWorkflow = false) }
            }
        }
    }

    companion object {
        private const val TAG = "SmsConversationVM"

        /**
         * The factory supplies the phone number, which the default factory cannot pass to the
         * constructor. It ignores modelClass and always builds this view model, which the
         * unchecked cast hides.
         */
        fun provideFactory(application: Application, phoneNumber: String): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    SmsConversationViewModel(application, phoneNumber) as T
            }
    }
}

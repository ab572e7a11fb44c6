package com.taldavio.smsgateway.ui.conversation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.taldavio.smsgateway.domain.ai.StyleAnalyzer
import com.taldavio.smsgateway.utils.SmsContentReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the user's sent SMS to one number as samples; analyzeStyle builds the profile from the
 * whole thread.
 */
class StyleLearningViewModel(
    application: Application,
    private val phoneNumber: String,
) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(StyleLearningUiState())
    val state: StateFlow<StyleLearningUiState> = _state.asStateFlow()

    init {
        // SMS are read on the IO dispatcher. The state update runs back in viewModelScope.
        viewModelScope.launch {
            val msgs = withContext(Dispatchers.IO) { SmsContentReader.getMessagesForNumber(application, phoneNumber) }
            _state.update {
                it.copy(
                    loading = false,
                    outboundSamples = msgs.filter { sms -> sms.isOutbound }.map { sms -> sms.body }.filter { body -> body.isNotBlank() },
                    domainMessages = msgs.map { sms -> sms.toAiMessage() }.sortedBy { message -> message.timestamp },
                )
            }
        }
    }

    fun analyzeStyle() {
        // The analysis covers the whole thread in both directions, not just outboundSamples. It
        // runs on the caller's thread.
        _state.update { it.copy(profile = StyleAnalyzer.analyze(it.domainMessages)) }
    }

    companion object {
        fun provideFactory(application: Application, phoneNumber: String): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // This factory always builds a StyleLearningViewModel, whatever modelClass is
                // asked for, hence the unchecked cast.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    StyleLearningViewModel(application, phoneNumber) as T
            }
    }
}

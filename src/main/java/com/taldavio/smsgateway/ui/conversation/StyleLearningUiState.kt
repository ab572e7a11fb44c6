/*
 * Holds style-learning state: outbound text samples, domain messages and a profile that is null
 * while none is set; loading starts true.
 */
package com.taldavio.smsgateway.ui.conversation

import com.taldavio.smsgateway.domain.ai.Message
import com.taldavio.smsgateway.domain.ai.UserStyleProfile

data class StyleLearningUiState(
    val loading: Boolean = true,
    val outboundSamples: List<String> = emptyList(),
    val domainMessages: List<Message> = emptyList(),
    val profile: UserStyleProfile? = null,
)

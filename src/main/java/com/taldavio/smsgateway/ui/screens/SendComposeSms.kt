package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.api.AdminApiService
import com.taldavio.smsgateway.api.models.SmsSendRequest
import com.taldavio.smsgateway.api.models.SmsSendResponse

/**
 * Sends the current compose text to the normalized number; the message is read from the state at
 * call time, not captured earlier.
 */
internal suspend fun sendComposeSms(
    api: AdminApiService,
    normalized: String,
    deviceId: String,
    sendMessage: MutableState<String>
): SmsSendResponse =
    api.sendSms(SmsSendRequest(to = normalized, message = sendMessage.value, deviceId = deviceId))

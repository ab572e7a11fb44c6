package com.taldavio.smsgateway.api.models

/**
 * Response to pull SMS items from queue.
 */
data class SmsQueueResponse(
    val items: List<SmsQueueItem> = emptyList(),
)

/*
 * Handshake reply, where ok is required and deviceId and message are nullable.
 */
package com.taldavio.smsgateway.api.models

data class HandshakeResponse(
    val ok: Boolean,
    val deviceId: String?,
    val message: String?
)

/*
 * Holds a WhatsApp action's recipient and message, both empty by default.
 */
package com.taldavio.smsgateway.domain.workflow

data class WhatsAppActionConfig(
    val to: String = "",
    val message: String = ""
)

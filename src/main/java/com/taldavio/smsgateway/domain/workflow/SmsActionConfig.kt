/*
 * Holds an SMS action's phone number and message, both empty by default.
 */
package com.taldavio.smsgateway.domain.workflow

data class SmsActionConfig(
    val phone: String = "",
    val message: String = ""
)

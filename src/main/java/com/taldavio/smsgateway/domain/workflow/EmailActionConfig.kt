/*
 * Settings for an email action; every field defaults to empty.
 */
package com.taldavio.smsgateway.domain.workflow

data class EmailActionConfig(
    val to: String = "",
    val subject: String = "",
    val body: String = "",
)

/*
 * Name and phone for a save-contact action, both defaulting to empty.
 */
package com.taldavio.smsgateway.domain.workflow

data class SaveContactConfig(
    val name: String = "",
    val phone: String = "",
)

/*
 * Describes one contact for sync: nullable identity, name, email and timestamp strings, a list of
 * phone strings, and a deleted flag defaulting to false.
 */
package com.taldavio.smsgateway.api.models

data class ContactsSyncContact(
    val external_contact_id: String?,
    val display_name: String?,
    val first_name: String?,
    val last_name: String?,
    val email: String?,
    val source_updated_at: String?,
    val phones: List<String>,
    val deleted: Boolean = false
)

/*
 * Click handler that passes the bound contact's id to the given callback when invoked.
 */
package com.taldavio.smsgateway.ui.screens

import com.taldavio.smsgateway.api.models.WorkspaceContact

class ContactClickAction(
    private val onContactClick: (String) -> Unit,
    private val contact: WorkspaceContact,
) : () -> Unit {
    override fun invoke() {
        onContactClick(contact.id)
    }
}

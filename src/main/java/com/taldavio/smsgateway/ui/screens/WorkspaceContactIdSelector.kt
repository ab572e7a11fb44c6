/*
 * Function object that returns a contact's id, in the form ContactItemKey takes as its key.
 */
package com.taldavio.smsgateway.ui.screens

import com.taldavio.smsgateway.api.models.WorkspaceContact

object WorkspaceContactIdSelector : (WorkspaceContact) -> String {
    override fun invoke(contact: WorkspaceContact): String = contact.id
}

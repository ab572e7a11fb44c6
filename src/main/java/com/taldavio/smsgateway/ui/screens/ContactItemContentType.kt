/*
 * Maps a list index to the content type computed for the contact at that index in items.
 */
package com.taldavio.smsgateway.ui.screens

import com.taldavio.smsgateway.api.models.WorkspaceContact

class ContactItemContentType(
    private val contentType: (WorkspaceContact) -> Any?,
    private val items: List<WorkspaceContact>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

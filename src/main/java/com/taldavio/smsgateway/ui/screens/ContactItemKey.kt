/*
 * Maps a list index to the key string computed for the contact at that position.
 */
package com.taldavio.smsgateway.ui.screens

import com.taldavio.smsgateway.api.models.WorkspaceContact

class ContactItemKey(
    private val key: (WorkspaceContact) -> String,
    private val items: List<WorkspaceContact>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Renders one lazy list row by taking the contact at index, which must be in range, and giving
 * ContactItem a click action that reports that contact's id.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.api.models.WorkspaceContact

@Composable
internal fun LazyItemScope.ContactsListItem(
    items: List<WorkspaceContact>,
    index: Int,
    onContactClick: (String) -> Unit,
) {
    val contact = items[index]
    ContactItem(contact = contact, onClick = ContactClickAction(onContactClick, contact))
}

/*
 * Click handler that moves the shared page state one forward, so page 3 becomes 4.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableIntState

class ContactsNextPageAction(
    private val page: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        contactsScreenSetPage(page, contactsScreenPage(page) + 1)
    }
}

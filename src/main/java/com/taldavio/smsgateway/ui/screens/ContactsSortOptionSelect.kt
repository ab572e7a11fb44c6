/*
 * Click handler for one sort option: it stores its value as the sort, resets the page state to 1,
 * then collapses the sort menu state.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ContactsSortOptionSelect(
    private val value: String,
    private val sortBy: MutableState<String>,
    private val page: MutableIntState,
    private val sortExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        contactsScreenSetSortBy(sortBy, value)
        contactsScreenSetPage(page, 1)
        contactsScreenSetSortExpanded(sortExpanded, false)
    }
}

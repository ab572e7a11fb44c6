package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Replaces the search text with each new query value.
 */
internal class SearchQueryChange(private val searchQuery: MutableState<String>) : (String) -> Unit {
    override fun invoke(query: String) { searchQuery.value = query }
}
